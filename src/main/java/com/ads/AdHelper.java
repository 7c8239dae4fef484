package com.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * What the adapters read from their options map (the placement's entry in the ad config plus
 * what AdEvents adds for the request), and how they report to their callback.
 */
public class AdHelper {
    private static final Logger log = LoggerFactory.getLogger("AdHelper");
    private static final Random random = new Random();

    private static Object get(Map<String, Object> params, String key) {
        return params != null ? params.get(key) : null;
    }

    private static String getString(Map<String, Object> params, String key) {
        Object v = get(params, key);
        return v != null ? v.toString() : null;
    }

    private static long getLong(Map<String, Object> params, String key, long def) {
        Object v = get(params, key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    private static boolean getBoolean(Map<String, Object> params, String key, boolean def) {
        Object v = get(params, key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public static AdRequestConfig parseOptions(Map<String, Object> params) {
        return new AdRequestConfig((int) getLong(params, AdConstants.OPT_LIMIT, 1));
    }

    public static NativeAdBase.AdInfo createInfo() {
        return new NativeAdBase.AdInfo();
    }

    /** The ad network's id of the ad unit. */
    public static String getAdId(Map<String, Object> params) {
        return getString(params, AdConstants.OPT_AD_ID);
    }

    /** The placement at the ad network or ad server (the server's URL for cached natives). */
    public static String getPlacementId(Map<String, Object> params) {
        return getString(params, AdConstants.OPT_PLACEMENT_ID);
    }

    public static String getFallbackId(Map<String, Object> params) {
        return getString(params, AdConstants.OPT_FALLBACK_ID);
    }

    /** The ad server's token. */
    public static String getExtraParam(Map<String, Object> params) {
        return getString(params, AdConstants.OPT_EXTRA);
    }

    public static String getSubTypeKey(Map<String, Object> params) {
        String key = getString(params, AdConstants.OPT_SUB_TYPE);
        return key != null ? key : AdConstants.SUB_TYPE_DEFAULT;
    }

    /** The AdSubType value of the sub type, 0 for none. */
    public static int getSubTypeValue(Map<String, Object> params) {
        AdSubType type = AdSubType.of(getSubTypeKey(params));
        return type != null ? type.getValue() : 0;
    }

    public static long getTimeout(Map<String, Object> params) {
        return getLong(params, AdConstants.OPT_TIMEOUT, AdConstants.TIMEOUT_DEFAULT);
    }

    public static boolean isCacheEnabled(Map<String, Object> params) {
        return getBoolean(params, AdConstants.OPT_CACHE, false);
    }

    /** Milliseconds a cached answer stays usable. */
    public static long getCacheTimeout(Map<String, Object> params) {
        return getLong(params, AdConstants.OPT_CACHE_TIMEOUT, 0);
    }

    /** How many ads to fetch into the cache. */
    public static int getCacheLimit(Map<String, Object> params) {
        return (int) getLong(params, AdConstants.OPT_CACHE_LIMIT, 1);
    }

    /** Impressions are counted once the view reaches the window (else as soon as it is bound). */
    public static boolean isExpandable(Map<String, Object> params) {
        return getBoolean(params, AdConstants.OPT_EXPANDABLE, true);
    }

    public static boolean isDetailed(Map<String, Object> params) {
        return getBoolean(params, AdConstants.OPT_DETAILED, true);
    }

    /** As isExpandable, for the house natives. */
    public static boolean isAutoPlay(Map<String, Object> params) {
        return getBoolean(params, AdConstants.OPT_AUTO_PLAY, true);
    }

    /** What the request's events are reported under (its placement). */
    public static Object getTrackingData(Map<String, Object> params) {
        return get(params, AdConstants.OPT_TRACKING);
    }

    public static TrackedAdListener createTrackedListener(Object trackingData, AdBase ad) {
        return new TrackedAdListener(trackingData, ad);
    }

    public static AdRequestConfig.AdRequestBuilder getRequestBuilder(Map<String, Object> params) {
        return (AdRequestConfig.AdRequestBuilder) get(params, AdConstants.OPT_REQUEST);
    }

    public static AdData getAdData(Map<String, Object> params) {
        AdRequestConfig.AdRequestBuilder request = getRequestBuilder(params);
        return request != null ? request.adData : null;
    }

    public static AdConfig getAdConfig(Map<String, Object> params) {
        return (AdConfig) get(params, AdConstants.OPT_CONFIG);
    }

    public static ImpressionTracker getImpressionTracker(Map<String, Object> params) {
        return (ImpressionTracker) get(params, AdConstants.OPT_IMPRESSION_TRACKER);
    }

    private static boolean isClassAvailable(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Whether the Appnext SDK is in the app. */
    public static boolean isLibraryAvailable() {
        return isClassAvailable("com.appnext.appnextsdk.API.AppnextAPI");
    }

    /** Whether the full-screen ad SDK is in the app. */
    public static boolean isSdkAvailable() {
        return isClassAvailable("com.ads.AdSdk");
    }

    public static boolean isValidApk(AdData.ApkInfo apk) {
        return apk != null && !StringUtils.isEmpty(apk.getUrl()) && !StringUtils.isEmpty(apk.getName());
    }

    /** Hands the downloaded APK to the package installer. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /** One element at random; null for an empty list. */
    public static Object pickAd(List<?> ads) {
        return ads.isEmpty() ? null : ads.get(random.nextInt(ads.size()));
    }

    public static void notifyLoaded(int type, AdCallback callback, AdBase ad) {
        log.debug("loaded type:" + type);
        if (callback != null) callback.onLoaded(ad);
    }

    public static void notifyFailed(int type, AdCallback callback, AdBase ad, int code, String msg, Object error) {
        log.debug("failed type:" + type + " code:" + code + " msg:" + msg);
        if (callback != null) callback.onFailed(ad, code, msg, error);
    }

    public static void notifyBound(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onBind(ad);
    }

    public static void notifyShowing(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onShown(ad);
    }

    public static void notifyExpired(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onExpired(ad);
    }

    public static void notifyImpression(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onImpression(ad);
    }

    public static void notifyClicked(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onClicked(ad);
    }

    public static void notifyDismissed(int type, AdCallback callback, AdBase ad) {
        if (callback != null) callback.onDismissed(ad);
    }

    /** Counts an impression of the ad's view on each attach to the window. */
    public static void trackImpression(Logger log, int type, View view, final AdBase ad, final AdCallback callback, boolean onAttach) {
        trackImpression(log, type, view, ad, callback, onAttach, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                notifyImpression(ad.adType, callback, ad);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * The reporter counts the impression on each attach of the view; with onAttach false the view
     * counts as shown once at once.
     */
    public static void trackImpression(Logger log, int type, View view, AdBase ad, AdCallback callback, boolean onAttach,
                                       View.OnAttachStateChangeListener reporter) {
        log.debug("trackImpression type:" + type + " onAttach:" + onAttach);
        if (onAttach) {
            view.addOnAttachStateChangeListener(reporter);
        } else {
            reporter.onViewAttachedToWindow(view);
        }
    }
}
