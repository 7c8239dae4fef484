/*
 * Holds the plain values the lock-screen layer shares: preference keys, analytics event names,
 * remote-config ids and ad placement ids. Nothing here holds state.
 */
package com.ads;

/**
 * Keys, event names and ids of the lock-screen layer.
 */
public class Constants {
    // Prefs keys (file PrefsUtil.PREFS_NAME)
    public static final String KEY_IS_USING_LOCK = "is_using_lock";
    /**
     * Each key is used as spelled: renaming one leaves values saved under the old name unread, and
     * two equal keys would share one entry.
     */
    public static final String KEY_NOTIFY_ENABLED = "notify_enabled";
    public static final String KEY_BATTERY_TIP_ENABLED = "battery_tip_enabled";
    public static final String KEY_TIME_TIP_ENABLED = "time_tip_enabled";
    public static final String KEY_VIBRATE_ENABLED = "vibrate_enabled";
    public static final String KEY_WEATHER_ENABLED = "weather_enabled";
    public static final String KEY_CLEAN_ENABLED = "clean_enabled";
    public static final String KEY_SHAKE_ENABLED = "shake_enabled";
    public static final String KEY_MUSIC_ENABLED = "music_enabled";
    public static final String KEY_WIFI_ENABLED = "wifi_enabled";
    public static final String KEY_IS_VIP = "is_vip";
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_LOCK_SHOW_TYPE = "lock_show_type";
    /**
     * The show type, its index and its time are three separate keys, so writing one leaves the
     * others as they were.
     */
    public static final String KEY_LOCK_SHOW_TYPE_INDEX = "lock_show_type_index";
    public static final String KEY_LOCK_SHOW_TYPE_TIME = "lock_show_type_time";
    public static final String KEY_FIRST_DATE = "first_date";
    public static final String KEY_SECOND_DATE = "second_date";
    public static final String KEY_LAST_AD_TIME = "last_ad_time";
    public static final String KEY_IS_SCREEN_ON = "is_screen_on";
    public static final String KEY_IS_LOCK_VISIBLE = "is_lock_visible";
    public static final String KEY_IS_LOCK_OPENED = "is_lock_opened";
    public static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
    public static final String KEY_LAST_SHOW_TIME = "last_show_time";
    public static final String KEY_LAST_DISMISS_TIME = "last_dismiss_time";
    public static final String KEY_SCREEN_OFF_TIME = "screen_off_time";
    public static final String KEY_LAST_UNLOCK_TIME = "last_unlock_time";
    public static final String KEY_LAST_CHECK_TIME = "last_check_time";
    public static final String KEY_LAST_REQUEST_TIME = "last_request_time";
    public static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";
    public static final String KEY_LAST_RECORD_TIME = "last_record_time";
    public static final String KEY_LOCK_INDEX = "lock_index";
    public static final String KEY_LOCK_COUNT = "lock_count";
    public static final String KEY_LAST_SYNC_CODE = "last_sync_code";
    public static final String KEY_LAST_CODE = "last_code";
    /**
     * There is one switch per fixed placement: lock_top, lock_middle and lock_bottom each have a
     * key here, while lock_float has none.
     */
    public static final String KEY_TOP_AD_ENABLED = "top_ad_enabled";
    public static final String KEY_MIDDLE_AD_ENABLED = "middle_ad_enabled";
    public static final String KEY_BOTTOM_AD_ENABLED = "bottom_ad_enabled";
    public static final String KEY_HOME_KEY_ENABLED = "home_key_enabled";

    /** Least time between two lock ads (AdDelayChecker); LockPrefs.getLastAdTime defaults to this much before now. */
    public static final long AD_DELAY_MS = 30000L;

    // Tracker events
    public static final String EVENT_LOCK_CREATE = "lock_create";
    /**
     * lock_status and lock_state differ only in their last word; each is logged as its own event.
     */
    public static final String EVENT_LOCK_STATUS = "lock_status";
    public static final String EVENT_LOCK_STATE = "lock_state";

    // Remote config
    public static final String CONFIG_PRODUCT_ID = "fast_charge_pro";
    /**
     * Both are literal strings that the remote-config side must spell the same way.
     */
    public static final String CONFIG_KEY = "lock_config";

    // Ad placements of the lock screen
    public static final String AD_ID_TOP = "lock_top";
    /**
     * These are the placement ids of the lock screen. Their order here has no effect, and each
     * value must match the placement name the ad config uses.
     */
    public static final String AD_ID_BOTTOM = "lock_bottom";
    public static final String AD_ID_MIDDLE = "lock_middle";
    public static final String AD_ID_FLOAT = "lock_float";
}
