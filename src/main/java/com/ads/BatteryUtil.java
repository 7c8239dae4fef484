package com.ads;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state from the sticky ACTION_BATTERY_CHANGED broadcast. Each successful read is stored
 * as the last-update time.
 */
public class BatteryUtil {
    private static Intent read() {
        Intent battery = AppContextHolder.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            ChargeModeManager.getInstance().setLastUpdateTime(System.currentTimeMillis());
        }
        return battery;
    }

    /** Level in percent of the scale; 0 when there is no battery state. */
    public static int getBatteryLevel() {
        Intent battery = read();
        int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }

    /** True while the battery is charging or full on the charger. */
    public static boolean isCharging() {
        Intent battery = read();
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
