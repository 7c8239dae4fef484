package com.ads;

/**
 * The config in force, set by LockConfigManager.applyConfig.
 */
public class LockConfigHolder {
    public static LockConfigData config;

    /**
     * The first type of the config (its first digit), or 2, the default of
     * LockPrefs.getOffLockShowType, while there is no usable config.
     */
    public static int getInitialLockType() {
        try {
            return Integer.parseInt("" + config.getLockConfig().getLockTypes().charAt(0));
        } catch (Exception e) {
            return 2;
        }
    }
}
