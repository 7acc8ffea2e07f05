/*
 * Robolectric tests drive the BatteryLevel screen through the StartBatteryMonitor helpers: open
 * launches the manifest's launcher activity, addPressureSensor registers a pressure sensor, and
 * round feeds one round of readings and returns that round's thread. The tests check the initial
 * labels, the median shown after each round, and the wake lock taken by Start. They also check
 * that Stop or destroying the screen releases the lock and leaves no round queued on the main
 * looper.
 */
package ch.midaza.netlab.batterymonitor;

import static ch.midaza.netlab.batterymonitor.StartBatteryMonitor.addPressureSensor;
import static ch.midaza.netlab.batterymonitor.StartBatteryMonitor.field;
import static ch.midaza.netlab.batterymonitor.StartBatteryMonitor.open;
import static ch.midaza.netlab.batterymonitor.StartBatteryMonitor.round;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.PowerManager.WakeLock;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryLevelTest {

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void opensScreen() throws Exception {
        Activity screen = open();
        assertTrue(screen instanceof BatteryLevel);
        assertEquals("BatteryMonitor", screen.getActionBar().getTitle().toString());
        assertEquals("Battery Level", text(screen, R.id.pressure));
        assertEquals("Start", text(screen, R.id.startButton));
        assertEquals("Stop", text(screen, R.id.stopButton));
    }

    @Test
    public void startShowsTheMedianOfEachRound() throws Exception {
        Activity screen = open();
        addPressureSensor(screen);
        screen.findViewById(R.id.startButton).performClick();
        // Start has to hold a wake lock before the first round's readings arrive.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        round(screen, 1012.1f, 1013.4f, 1013.0f);
        // The readings sort to 1012.1, 1013.0 and 1013.4, so the middle one, 1013.0, is shown.
        assertEquals("1013.0", text(screen, R.id.pressure));
        // Reads the private field by reflection, so renaming collectPressureHandler in
        // BatteryLevel breaks this check.
        assertTrue(field(screen, "collectPressureHandler") instanceof BatteryLevelHandler);
        // The sensor fires a fourth time before the round sorts; the median is still of three.
        Thread second = round(screen, 1011.0f, 1010.2f, 1009.8f, 1000.0f);
        // The first three readings sort to 1009.8, 1010.2 and 1011.0, giving 1010.2; the fourth,
        // 1000.0, does not change it.
        assertEquals("1010.2", text(screen, R.id.pressure));

        screen.findViewById(R.id.stopButton).performClick();
        // Stop is pressed before the join because the round's thread pauses after posting its
        // median and is expected to end only once Stop is pressed.
        second.join();
    }

    @Test
    public void stopEndsTheRoundsAndReleasesTheWakeLock() throws Exception {
        Activity screen = open();
        screen.findViewById(R.id.stopButton).performClick();
        // Stop with nothing started must not take a wake lock, so none exists yet and the label is
        // unchanged.
        assertNull(ShadowPowerManager.getLatestWakeLock());
        assertEquals("Battery Level", text(screen, R.id.pressure));

        // Without a pressure sensor Start begins no round.
        screen.findViewById(R.id.startButton).performClick();
        // An idle main looper shows that Start posted no work when no pressure sensor exists.
        assertTrue("no round", shadowOf(Looper.getMainLooper()).isIdle());
        screen.findViewById(R.id.stopButton).performClick();

        addPressureSensor(screen);
        screen.findViewById(R.id.startButton).performClick();
        // Keeps the lock from the first Start so the check after Stop covers it even though Start
        // is pressed twice.
        WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        screen.findViewById(R.id.startButton).performClick(); // Start again while sampling
        Thread first = round(screen, 1012.1f, 1013.4f, 1013.0f);
        screen.findViewById(R.id.stopButton).performClick();
        assertFalse(lock.isHeld());
        first.join();
        // After the last round's thread ends, nothing may be left queued that would start another
        // round.
        assertTrue("no next round", shadowOf(Looper.getMainLooper()).isIdle());

        // Closing the screen while sampling ends the rounds as Stop does.
        screen.findViewById(R.id.startButton).performClick();
        Thread last = round(screen, 1012.1f, 1013.4f, 1013.0f);
        // Destroying the activity directly stands in for closing the screen and must release the
        // lock as Stop does.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        last.join();
        assertTrue("no round after close", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void optionsMenuOffersSettings() throws Exception {
        Activity screen = open();
        assertEquals("Settings",
                StartBatteryMonitor.optionsMenu(screen).findItem(R.id.menu_settings).getTitle().toString());
    }
}
