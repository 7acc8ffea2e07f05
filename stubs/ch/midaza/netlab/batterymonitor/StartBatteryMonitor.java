/*
 * Stand-in for the phone's air-pressure sensor and the user's taps: it starts BatteryLevel from the
 * manifest under Robolectric, plays the pressure sensor through Robolectric's sensor shadow and
 * presses Start and Stop. Run it with
 *   mvn -q test -Dtest=StartBatteryMonitor -Dpressure=1012.1,1013.4,1013.0,1011.0,1010.2,1009.8
 * The readings go three to a round; given none, it only shows the screen.
 */
package ch.midaza.netlab.batterymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class StartBatteryMonitor {

    @Test
    public void start() throws Exception {
        Activity screen = open();
        TextView pressure = screen.findViewById(R.id.pressure);
        Button start = screen.findViewById(R.id.startButton);
        Button stop = screen.findViewById(R.id.stopButton);
        System.out.println("pressure text: " + pressure.getText());
        System.out.println("buttons: " + start.getText() + ", " + stop.getText());
        Menu menu = optionsMenu(screen);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("options menu item: " + menu.getItem(i).getTitle());
        }
        String[] readings = System.getProperty("pressure", "").split(",");
        if (readings.length < 3) {
            return;
        }
        addPressureSensor(screen);
        start.performClick();
        Thread last = null;
        for (int i = 0; i + 3 <= readings.length; i += 3) {
            last = round(screen, Float.parseFloat(readings[i].trim()),
                    Float.parseFloat(readings[i + 1].trim()), Float.parseFloat(readings[i + 2].trim()));
            System.out.println("round " + (i / 3 + 1) + " median: " + pressure.getText());
        }
        stop.performClick();
        last.join();
        System.out.println("wake lock held after Stop: " + ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    static Activity open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** The options menu as the action bar holds it. */
    static Menu optionsMenu(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return find(screen.getWindow().getDecorView()).getMenu();
    }

    private static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void addPressureSensor(Activity screen) {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
    }

    /**
     * Plays the sensor for one round: waits until a collector listens, gives it the readings, and
     * returns once its median is on the screen, with the round's thread, which then pauses.
     */
    static Thread round(Activity screen, float... readings) throws Exception {
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_PRESSURE);
        SensorEventListener collector = until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            List<SensorEventListener> listening = shadowOf(sensors).getListeners();
            return listening.isEmpty() ? null : listening.get(0);
        });
        for (float reading : readings) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(new float[] {reading}).build());
        }
        // The median is posted to the screen before the round lets the sensor go.
        until(() -> shadowOf(sensors).hasListener(collector) ? null : collector);
        shadowOf(Looper.getMainLooper()).idle();
        return (Thread) field(collector, "thread");
    }

    static <T> T until(Callable<T> check) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            T found = check.call();
            if (found != null) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
