/*
 * Holds a bright-screen wake lock while it samples the pressure sensor in rounds and shows each
 * round's median reading in a text view. The start button acquires the lock, sets the running
 * flag, looks up the pressure sensor and, if there is one, sends an empty message to
 * collectPressureHandler; the stop button and onDestroy clear the flag and release the lock. In
 * each round the collector thread registers for readings, waits for three, sorts them, posts the
 * middle one to the UI thread, unregisters, sleeps and sends the handler another message while the
 * flag is still set.
 */
package ch.midaza.netlab.batterymonitor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class BatteryLevel extends Activity {

	private static final String TAG = BatteryLevel.class.getSimpleName();
	private static final String BATTERY_LEVEL_TXT = "Battery Level";
	private static final String BATT_LEFT = "Battery left = ";
	private static final String TIME_LEFT = "Time left = ";
	private static final int TIME_GRANULARITY_SECONDS = 1;
	private static final int MIN_BATTERY_LEVEL = 20;
	/**
	 * Samples taken per round; getPressMedianValue reads index 1, which is the median only while
	 * this stays 3.
	 */
	private static final int MAXLENGTHOFLIST = 3;
	/**
	 * Milliseconds the collector thread sleeps between rounds.
	 */
	public static final int PRESSURE_SAMPLE_RATE = 1000;
	private SensorManager sensorManager;
	private Sensor pressureSensor;
	private TextView elapsedTimeVal;
	private ProgressBar progBar;
	private Button startButton, stopButton;
	/**
	 * Set by the start button and cleared by stopApplication; the collector thread reads it at the
	 * end of each round to decide whether to send another message.
	 */
	private boolean trun = false;
	private TextView batteryLevelTxt;
	private WakeLock wake_lock = null;

	/**
	 * Clears the flag before releasing the lock so the next round is not scheduled; the isHeld
	 * check means calling this twice, or before any start, leaves the lock alone.
	 */
	private void stopApplication() {
		trun = false;
		if (wake_lock != null && wake_lock.isHeld()) {
			wake_lock.release();
		}
	}

	/**
	 * Receives the empty messages sent by the start button and by the collector thread after each
	 * round.
	 */
	private Handler collectPressureHandler = new BatteryLevelHandler(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_level);

		startButton = (Button) findViewById(R.id.startButton);
		stopButton = (Button) findViewById(R.id.stopButton);
		batteryLevelTxt = (TextView) findViewById(R.id.pressure);
		// Start pressure sampling
		startButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (trun) {
					return; // already sampling: a second wake lock would never be released
				}

				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				wake_lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
				wake_lock.acquire();
				trun = true;
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
				// With no pressure sensor, the lock and flag stay set but no message is sent; stop
				// or onDestroy still releases the lock.
				if (pressureSensor != null) {
					collectPressureHandler.sendEmptyMessage(0);
				}

			}
		});

		// Stop pressure sampling
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopApplication();
			}
		});
	}

	@Override
	protected void onDestroy() {
		stopApplication();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_battery_level, menu);
		return true;
	}

	class PressuraDataCollector implements SensorEventListener,
			Runnable {
		/**
		 * Volatile because the sensor callback increments it while the collector thread polls it.
		 */
		private volatile int numReads = 0;
		private Thread thread;
		private ArrayList<PressureDataObject> pressureDataList = null;

		public PressuraDataCollector() {
			// A Thread can be started only once, so each collector instance serves a single round.
			thread = new Thread(PressuraDataCollector.this);
		}

		/**
		 * Insertion sort, ascending by air pressure, in place: 5,3,4 becomes 3,5,4 at i=1, then
		 * 3,4,5 at i=2.
		 */
		private void sortByPressure(
				ArrayList<PressureDataObject> pressureDataList) {
			int i, j;
			PressureDataObject index;
			for (i = 0; i < pressureDataList.size(); i++) {
				j = i;
				index = pressureDataList.get(j);
				while (j > 0
						&& pressureDataList.get(j - 1).getAirPressure() > index
								.getAirPressure()) {
					pressureDataList.set(j, pressureDataList.get(j - 1));
					j = j - 1;
				}
				pressureDataList.set(j, index);
			}
		}

		public void collectData() {
			thread.start();
		}

		/**
		 * Reorders the caller's list; it must hold at least two samples.
		 */
		public PressureDataObject getPressMedianValue(
				ArrayList<PressureDataObject> pressureDataList) {
			sortByPressure(pressureDataList);
			return pressureDataList.get(1);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// do nothing

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (numReads >= MAXLENGTHOFLIST) {
				return; // the round is sorting its samples; later readings are not taken
			}
			PressureDataObject pdo = new PressureDataObject(
					event.values[0],
					System.currentTimeMillis());
			// The list is created in run before registerListener, so it already exists when
			// readings arrive.
			pressureDataList.add(pdo);
			numReads++;
			// leave pressure sensor on until I read MAXLENGTHOFLIST samples
		}

		@Override
		public void run() {
			pressureDataList = new ArrayList<PressureDataObject>();
			sensorManager.registerListener(PressuraDataCollector.this,
					pressureSensor, SensorManager.SENSOR_DELAY_FASTEST);
			// Polls every 10 ms; an interrupt is ignored and the wait continues until three
			// readings are stored.
			while (numReads < MAXLENGTHOFLIST)
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}

			PressureDataObject tempPdo = getPressMedianValue(pressureDataList); // the
			// sensed
			// pressure
			// median
			// value
			runOnUiThread(new Runnable() {
				public void run() {
					// update battery level text view
					batteryLevelTxt.setText(Float.toString(tempPdo.getAirPressure()));
				}
			});
			sensorManager.unregisterListener(PressuraDataCollector.this);
			try {
				Thread.sleep(PRESSURE_SAMPLE_RATE);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checked after the pause, so a stop during the sleep ends the cycle.
			if (trun) {
				collectPressureHandler.sendEmptyMessage(0);// keep it alive
			}
		}
	}
}
