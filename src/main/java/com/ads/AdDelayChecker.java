package com.ads;

public class AdDelayChecker {
    /**
     * Lock ads (and the lock itself) wait Constants.AD_DELAY_MS after the last ad time in LockPrefs.
     */
    public static boolean isAdEnabled() {
        return System.currentTimeMillis() - LockPrefs.getInstance().getLastAdTime() >= Constants.AD_DELAY_MS;
    }
}
