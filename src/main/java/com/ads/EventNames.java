/*
 * Compile-time string constants shared by the ad and analytics code. Callers send these exact
 * values, so changing one changes the key the config or the event log receives.
 */
package com.ads;

/**
 * Ad placements (keys of the ad config) and analytics event names.
 */
public class EventNames {
    public static final String AD_BANNER = "banner";
    public static final String AD_POPUP = "popup";
    public static final String AD_POWER_CONNECT = "power_connect";
    public static final String AD_POWER_SETTING = "power_setting";
    public static final String AD_SLOT_ELEC_FULL = "elec_full";
    public static final String AD_SLOT_INFO = "info";
    public static final String AD_SLOT_RESTORE = "restore";
    public static final String AD_SLOT_S1 = "disconnect_s1";
    public static final String AD_SLOT_S2 = "disconnect_s2";

    /**
     * Several values differ from their constant names, e.g. EVENT_POWER_CONNECT_OPEN sends
     * power_connect_show, so match reports by value.
     */
    public static final String EVENT_CHARGE_MODE_CLICK = "charge_mode_click";
    public static final String EVENT_DISCONNECT_SHOW = "disconnect_show";
    public static final String EVENT_ELEC_FULL_SHOWN = "elec_full_show";
    public static final String EVENT_FAST_CHARGE_CLICK = "fast_charge_click";
    public static final String EVENT_POWER_CONNECT_OPEN = "power_connect_show";
    public static final String EVENT_REMOVE_PLUG_CLICK = "remove_plug_click";
    public static final String EVENT_RESTORE_CLICK = "restore_click";
    /**
     * This is a separate event from EVENT_RESTORE_CLICK; the two values differ only by the ending.
     */
    public static final String EVENT_RESTORE_CLICKED = "restore_clicked";
    public static final String EVENT_RESTORE_CONFIRM = "restore_confirm";
    public static final String EVENT_RESTORE_SHOWN = "restore_show";
    public static final String NEWS_DURATION = "news_duration";
    public static final String SETTING_CLICK = "setting_click";
}
