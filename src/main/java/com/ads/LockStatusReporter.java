/*
 * Sends two status events, each with value 1, when LockViewManager's lockShown flag is set, and
 * nothing otherwise.
 */
package com.ads;

public class LockStatusReporter {
    public static void reportLockStatus() {
        if (LockViewManager.getInstance().lockShown) {
            LockSdk.getTracker().onEvent(Constants.EVENT_LOCK_STATUS, "status", 1L);
            LockSdk.getTracker().onEvent(Constants.EVENT_LOCK_STATE, "status", 1L);
        }
    }
}
