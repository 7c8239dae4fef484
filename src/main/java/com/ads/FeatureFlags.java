/*
 * Reads and writes the boolean under key toggle5 through SettingsManager; when unset it reads
 * false.
 */
package com.ads;

/**
 * Advanced-setting toggle 5, stored like SettingsManager's.
 */
public class FeatureFlags {
    public static boolean isToggle5On() {
        return SettingsManager.get("toggle5", false);
    }

    public static void setToggle5On(boolean on) {
        SettingsManager.put("toggle5", on);
    }
}
