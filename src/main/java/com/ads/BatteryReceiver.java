/*
 * Turns each battery-change broadcast into a whole percent and passes it to the lock view, but
 * only while the lock is showing.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("qgl 电量变化广播来了");
        Bundle bundle = intent.getExtras();
        float level = bundle.getInt(BatteryManager.EXTRA_LEVEL);
        float scale = bundle.getInt(BatteryManager.EXTRA_SCALE);
        // Float division keeps the fraction, so level 45 of scale 50 gives 90.
        int batteryPercent = (int)((level / scale) * 100);
        if (LockViewManager.getInstance().isLockShowing()) {
            LockViewManager.getInstance().updateBattery(batteryPercent);
        }
    }
}
