/*
 * Constants the ad layer shares. The OPT_ keys are how AdEvents.loadAd and the AdHelper getters
 * agree on entries of the options map, and the defaults here are what those getters fall back to.
 */
package com.ads;

/** Names and values the ad layer shares: log tags, messages, statuses, keys of the options map. */
public class AdConstants {
    public static final String TAG_NATIVE_AD = "NativeAd";
    public static final String TAG_NATIVE_LIST = "NativeList";
    public static final String TAG_VIDEO = "VideoAd";
    public static final String TAG_CACHED_NATIVE = "CachedNativeAd";
    public static final String TAG_LINK_AD = "LinkAd";
    public static final String TAG_FULLSCREEN_AD = "FullscreenAd";
    public static final String TAG_INTERSTITIAL_AD = "InterstitialAd";
    public static final String TAG_AD_REGISTRY = "AdRegistry";

    /** Source id of the Appnext network (AdListener.onAdResult). */
    public static final int SOURCE_APPNEXT = 1;

    /**
     * Error codes passed to onFailed; AdEvents reports CODE_PARAMS for a placement it cannot load.
     */
    public static final int CODE_PARAMS = 2;
    public static final int CODE_TIMEOUT = 3;
    public static final String ERROR_NULL_AD = "Ad is null";
    public static final String ERROR_LIBRARY_MISSING = "Library Missing";
    public static final String MSG_SDK_MISSING = "Sdk Missing";
    public static final String ERROR_NO_FILL = "No Fill";
    /**
     * Same text as ERROR_NO_FILL, so a cache miss and a live no-fill read alike to listeners.
     */
    public static final String ERROR_NO_FILL_CACHED = ERROR_NO_FILL;
    public static final String ERROR_LOAD_FAILED = "Load Failed";
    public static final String ERROR_PARAMS = "Param Error";
    public static final String ERROR_TIMEOUT = "Timeout";
    public static final String ERROR_NO_PLACEMENT = "No Placement";
    public static final String MSG_NO_AD_DATA = "No Ad Data";

    public static final String STATUS_OK = "ok";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";
    public static final String STATUS_NO_RESPONSE = "No Response";
    public static final String STATUS_NO_ADS = "No Ads";

    public static final String PREFS_NAME = "native_ad_cache";
    public static final String KEY_LAST_LOAD_TIME = "last_load_time";
    public static final String KEY_LOAD_TIME_PREFIX = "load_time_";
    public static final String KEY_AD_PREFIX = "ad_";

    /** Display modes of cached natives (sub type): the first usable ad, or one picked at random. */
    public static final String MODE_FIRST = "first";
    public static final String MODE_PICK = "pick";
    /**
     * AdHelper.getSubTypeKey returns this when the options map has no subType, so such a placement
     * shows the first usable ad.
     */
    public static final String SUB_TYPE_DEFAULT = MODE_FIRST;

    public static final String CLIENT_VERSION = "1.0";
    public static final String SDK_VERSION = "1.0";
    public static final String DEVICE_ID_SET = "set";
    public static final String APK_FILE_SUFFIX = ".apk";
    public static final String BUTTON_TEXT_DEFAULT = "Install";
    public static final String PARAM_DIRECT_OPEN = "direct_open";

    /** Milliseconds a request waits for its answer unless the placement sets "timeout". */
    public static final long TIMEOUT_DEFAULT = 15000;

    // keys of the options map: the placement's entry in the ad config, and these
    static final String OPT_AD_ID = "adId";
    /**
     * String options are read through toString, so a number in the config such as 123 arrives as
     * "123".
     */
    static final String OPT_PLACEMENT_ID = "placementId";
    static final String OPT_FALLBACK_ID = "fallbackId";
    static final String OPT_EXTRA = "extra";
    static final String OPT_SUB_TYPE = "subType";
    /**
     * limit and cacheLimit default to 1 when absent or not a number; a value of 2.7 becomes 2
     * through longValue.
     */
    static final String OPT_LIMIT = "limit";
    /**
     * Read as a Number: "timeout": 8000 in the entry gives 8000 ms, while a missing key or a
     * string falls back to TIMEOUT_DEFAULT, 15000.
     */
    static final String OPT_TIMEOUT = "timeout";
    /**
     * Boolean options count only as real JSON booleans: a string "true" leaves cache off and
     * expandable on, their defaults.
     */
    static final String OPT_CACHE = "cache";
    /**
     * Defaults to 0 when absent or not a number.
     */
    static final String OPT_CACHE_TIMEOUT = "cacheTimeout";
    static final String OPT_CACHE_LIMIT = "cacheLimit";
    static final String OPT_EXPANDABLE = "expandable";
    static final String OPT_DETAILED = "detailed";
    /**
     * The keys from autoPlay down are always put by AdEvents.loadAd after the entry is copied, so
     * an entry value under any of them is replaced.
     */
    static final String OPT_AUTO_PLAY = "autoPlay";
    static final String OPT_TRACKING = "tracking";
    static final String OPT_REQUEST = "request";
    static final String OPT_CONFIG = "config";
    static final String OPT_IMPRESSION_TRACKER = "impressionTracker";
}
