package ch.midaza.netlab.batterymonitor;

/**
 * Holds one pressure reading. The collector passes System.currentTimeMillis(), so time is in
 * milliseconds.
 */
public class PressureDataObject {

	private float airPressure;
	private long time;

	public PressureDataObject(float press, long nanos) {
		airPressure = press;
		time = nanos;
	}

	public float getAirPressure() {
		return airPressure;
	}

	public long getTime() {
		return time;
	}

	public void setAirPressure(float pressure) {
		this.airPressure = pressure;
	}

	public void setTime(long nanotime) {
		this.time = nanotime;
	}
}
