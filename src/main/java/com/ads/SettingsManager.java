/*
 * Keeps three on/off toggles and three row-visibility flags as booleans in the SharedPreferences
 * that ChargeModeManager.prefs() returns, through the package-level get and put helpers. The
 * single INSTANCE holds no state of its own, so every read goes back to the stored value. Toggles
 * default to off and rows to visible while their keys have never been written.
 */
package com.ads;

/**
 * Advanced-setting toggles 1 to 3 and whether rows 1 to 3 are offered (all are, unless stored
 * otherwise). Stored with ChargeModeManager's settings.
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    static boolean get(String key, boolean def) {
        return ChargeModeManager.prefs().getBoolean(key, def);
    }

    static void put(String key, boolean value) {
        ChargeModeManager.prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isRow1Visible() {
        return get("row1_visible", true);
    }

    public boolean isRow2Visible() {
        return get("row2_visible", true);
    }

    public boolean isRow3Visible() {
        return get("row3_visible", true);
    }

    public boolean isToggle1On() {
        return get("toggle1", false);
    }

    public void setToggle1On(boolean on) {
        put("toggle1", on);
    }

    public boolean isToggle2On() {
        return get("toggle2", false);
    }

    public void setToggle2On(boolean on) {
        put("toggle2", on);
    }

    public boolean isToggle3On() {
        return get("toggle3", false);
    }

    public void setToggle3On(boolean on) {
        put("toggle3", on);
    }
}
