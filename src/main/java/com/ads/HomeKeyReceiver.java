/*
 * Closes the lock view when system dialogs are dismissed for the home key, the recent-apps key or
 * the assist gesture. It does so only if HomeKeySetting allows it and the lock is showing. A
 * dismissal with the lock reason is only logged.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HomeKeyReceiver extends BroadcastReceiver {
    private void closeLockIfAllowed() {
        // Both conditions are checked on every broadcast, so turning the setting off leaves the
        // lock up for all three reasons.
        if(HomeKeySetting.isEnabled() && LockViewManager.getInstance().isLockShowing()){
            LockViewManager.getInstance().closeLock();
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d("HomeReceiver", "onReceive: action: " + action);
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra("reason");
            LogUtil.d("HomeReceiver", "reason: " + reason);
            // Comparing from the literal means a missing reason extra matches no branch instead of
            // throwing.
            if ("homekey".equals(reason)) {
                LogUtil.d("HomeReceiver", "homekey");
                closeLockIfAllowed();
                // 短按Home键
            } else if ("recentapps".equals(reason)) {
                LogUtil.d("HomeReceiver", "long press home key or activity switch");
                closeLockIfAllowed();
                // 长按Home键 或者 activity切换键
            } else if ("lock".equals(reason)) {
                // 锁屏
                LogUtil.d("HomeReceiver", "lock");
            } else if ("assist".equals(reason)) {
                LogUtil.d("HomeReceiver", "assist");
                closeLockIfAllowed();
            }
        }
    }
}
