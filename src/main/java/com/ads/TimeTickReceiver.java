/*
 * Refreshes the lock view's clock on every broadcast it receives, without checking whether the
 * lock is showing.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeTickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LockViewManager.getInstance().updateTime();
    }
}
