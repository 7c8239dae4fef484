package com.ads;

public class HomeKeySetting {
    /** Whether Home, recent apps and assist close the lock view; on until written off. */
    public static boolean isEnabled() {
        return PrefsUtil.get(Constants.KEY_HOME_KEY_ENABLED, true);
    }
}
