package ch.midaza.netlab.batterymonitor;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what or payload, triggers one fresh data collection.
 */
class BatteryLevelHandler extends Handler{

    final BatteryLevel batteryLevel;

    BatteryLevelHandler(BatteryLevel batteryLevel) {
        System.out.println("mstart=<init>");
        this.batteryLevel = batteryLevel;
    }

    @Override
    public void handleMessage(Message msg){
        System.out.println("mstart=handleMessage");
        // The inner collector is bound to batteryLevel, which is set once at construction.
        // Each round builds a new collector, because a Thread can be started only once.
        batteryLevel.new PressuraDataCollector().collectData();
    }
}
