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
        batteryLevel.new PressuraDataCollector().collectData();
    }








}
