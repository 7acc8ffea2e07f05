package ch.midaza.netlab.batterymonitor;

/**
 * Mutable pair of an air-pressure reading and its time; nothing is validated, so NaN or negative
 * values are stored as given.
 * Holds one pressure reading. The collector passes System.currentTimeMillis(), so time is in
 * milliseconds.
 */
public class PressureDataObject {

    private float airPressure;
    private long time;

    public PressureDataObject(float airPressure, long time){
        System.out.println("mstart=<init>");
        this.airPressure = airPressure;
        this.time = time;
    }

    public float getAirPressure () {
        System.out.println("mstart=getAirPressure");
        return this.airPressure;
    }

    public long getTime () {
        System.out.println("mstart=getTime");
        return this.time;
    }

    public void setAirPressure (float airPressure) {
        System.out.println("mstart=setAirPressure");
        this.airPressure = airPressure;
    }

    public void setTime (long time) {
        System.out.println("mstart=setTime");
        this.time = time;
    }
}
