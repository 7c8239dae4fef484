/*
 * Tracks calls in LockViewManager's in-call flag and closes the lock view when a call rings or is
 * answered. It reads the call state from TelephonyManager rather than from the broadcast extras.
 * It acts on the lock and in-call values sampled before the switch.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) LockSdk.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean lockShowing = LockViewManager.getInstance().isLockShowing();
        boolean inCall = LockViewManager.getInstance().isInCall();
        // IDLE clears the in-call flag. RINGING and OFFHOOK set it and close a showing lock. Each
        // setter is skipped when the flag already holds that value.
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtil.d("qglcall  挂电话啦啦啦啦啦");
                if (inCall) {
                    LockViewManager.getInstance().setInCall(false);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtil.d("qglcall  打电话啦啦啦啦");
                if (!inCall) {
                    LockViewManager.getInstance().setInCall(true);
                }
                if (lockShowing) {
                    LogUtil.d("qglcall   有系统锁");
                    LockViewManager.getInstance().closeLock();
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtil.d("qglcall  来电话啦啦啦啦");
                if (!inCall) {
                    LockViewManager.getInstance().setInCall(true);
                }
                if (lockShowing) {
                    LogUtil.d("qglcall   有系统锁");
                    LockViewManager.getInstance().closeLock();
                }
                break;
            // Any other state changes nothing.
            default:
                break;
        }

    }
}
