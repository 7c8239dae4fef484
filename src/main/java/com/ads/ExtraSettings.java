package com.ads;

/**
 * Advanced-setting toggle 4 and whether its row is offered, stored like SettingsManager's.
 */
public class ExtraSettings {
    private static final ExtraSettings INSTANCE = new ExtraSettings();

    public static ExtraSettings getInstance() {
        return INSTANCE;
    }

    public boolean isRow4Visible() {
        return SettingsManager.get("row4_visible", true);
    }

    public boolean isToggle4On() {
        return SettingsManager.get("toggle4", false);
    }

    public void setToggle4On(boolean on) {
        SettingsManager.put("toggle4", on);
    }
}
