/*
 * Requests native ads from a server and keeps related state in one private SharedPreferences file.
 * loadNativeAds builds a request from device and app properties plus the stored last load time,
 * sends it as a GET query, parses the JSON reply into an AdTokenResponse and stores the server
 * time as the next last load time. selectAd picks an unshown ad for an app that is not installed,
 * and getAdStatus summarizes a response. saveAd/getAd and saveLoadTime/getLoadTime keep one
 * response and one timestamp per ad id under prefixed keys.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdCache {
    private static final Logger LOG = LoggerFactory.getLogger(NativeAdCache.class.getSimpleName());
    private static final String prefsName = AdConstants.PREFS_NAME;

    private static final String lastLoadKey = AdConstants.KEY_LAST_LOAD_TIME;
    private static final String loadTimeKeyPrefix = AdConstants.KEY_LOAD_TIME_PREFIX;
    private static final String adKeyPrefix = AdConstants.KEY_AD_PREFIX;

    /**
     * Returns 0 until a server time has been saved.
     */
    private static long getLastLoadTime(final Context context) {
        return getPrefs(context).getLong(lastLoadKey, 0);
    }

    static long getLoadTime(final Context context, final String adId) {
        return getPrefs(context).getLong(loadTimeKeyPrefix + adId, 0);
    }

    /**
     * Skips null ads, ads with a shown time above 0 and ads whose package is installed. For
     * example, if the first ad was shown and the second is installed, the first-mode result is the
     * third. Any mode other than pick, including null, acts like first mode.
     */
    static AppnextAdData selectAd(final Context context, final AdTokenResponse adTokenResponse, final String displayMode) {
        AppnextAdData result = null;
        if (adTokenResponse != null && adTokenResponse.getAdCount() > 0) {
            final List<AppnextAdData> appnextAdDataList = new ArrayList<AppnextAdData>(adTokenResponse.getAdCount());
            final Vector<AppnextAdData> adDataList = adTokenResponse.getAds();
            for (AppnextAdData data : adDataList) {
                if (data != null) {
                    if (data.getShownTime() > 0) {
                        continue;
                    }
                    if (AdPolicy.isPackageInstalled(context, data.getPackageName())) {
                        continue;
                    }
                    appnextAdDataList.add(data);
                }
            }
            // Returns null when no ads are left after filtering.
            if (appnextAdDataList.size() <= 0) {
                result = null;
            } else if (AdConstants.MODE_FIRST.equalsIgnoreCase(displayMode)) {
                result = appnextAdDataList.get(0);
            } else if (AdConstants.MODE_PICK.equalsIgnoreCase(displayMode)) {
                result = (AppnextAdData) AdHelper.pickAd(appnextAdDataList);
            } else {
                result = appnextAdDataList.get(0);
            }
        }
        return result;
    }

    public static AdTokenResponse loadNativeAds(Context context, String baseUrl, String showMode, String adId, int adPositionCount) throws AdRequestException, IOException, JSONException {
        // The stored time is sent with the request and later compared with the server time in the
        // reply.
        final long lastLoadTime = getLastLoadTime(context);

        AdRequest request = new AdRequest();
        request.setAdId(adId);
        request.setPackageName(context.getPackageName());
        request.setShowMode(showMode);
        request.setLastLoadTime(lastLoadTime);
        request.setAdCount(adPositionCount);
        request.setImageSize("1200x628");
        request.setOffset(0);
        request.setDeviceId(DeviceInfo.getDeviceId(context));
        request.setAdvertisingId(DeviceInfo.getAdvertisingId(context));
        request.setOperator(DeviceInfo.getOperator(context));
        request.setLanguage(DeviceInfo.getLanguage(context));
        request.setClientVersion(AdConstants.CLIENT_VERSION);
        request.setSdkInt(Build.VERSION.SDK_INT);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setBrand(Build.BRAND);
        request.setModel(URLEncoder.encode(Build.MODEL));
        request.setSdkVersion(AdConstants.SDK_VERSION);
        request.setSdCardMounted((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? 1 : 0);
        final ApplicationInfo appInfo = context.getApplicationInfo();
        // Set to 1 only when the app carries FLAG_SYSTEM; a null ApplicationInfo gives 0.
        request.setSystemApp((appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) ? 1 : 0);
        request.setDeviceIdState(AdConstants.DEVICE_ID_SET.equalsIgnoreCase(DeviceInfo.getDeviceIdState(context)) ? 1 : 0);
        final JSONObject requestParams = new JSONObject();
        // The request fields are written to JSON, which appendQuery then adds to baseUrl as query
        // parameters.
        request.writeTo(requestParams);
        final String url = StringUtils.appendQuery(baseUrl, requestParams);
        if (LOG.isDebugEnabled()) {
            LOG.debug("loadNativeAds url:" + url);
        }
        final String adDataJson = HttpClient.get(url, DeviceInfo.getUserAgent(context));
        if (LOG.isDebugEnabled()) {
            LOG.debug("loadNativeAds res:" + adDataJson);
        }
        final AdTokenResponse adTokenResponse = new AdTokenResponse();
        // A reply that is not valid JSON throws JSONException to the caller, and nothing is saved.
        adTokenResponse.parse(new JSONObject(adDataJson));
        if (adTokenResponse != null) {
            // The preference is written only when the server time changed, which avoids a write on
            // every call.
            if (adTokenResponse.getServerTime() != lastLoadTime) {
                saveLastLoadTime(context, adTokenResponse.getServerTime());
            }
        }
        return adTokenResponse;
    }

    /**
     * Returns no-response for null, the OK status when ads exist, no-ads for an OK reply without
     * ads, and otherwise the server's message.
     */
    static String getAdStatus(final Context context, final AdTokenResponse adTokenResponse) {
        String adStatus;
        if (adTokenResponse == null) {
            adStatus = AdConstants.STATUS_NO_RESPONSE;
        } else if (AdConstants.STATUS_OK.equalsIgnoreCase(adTokenResponse.getStatus())) {
            if (adTokenResponse.getAdCount() > 0) {
                adStatus = AdConstants.STATUS_OK;
            } else {
                adStatus = AdConstants.STATUS_NO_ADS;
            }
        } else {
            adStatus = adTokenResponse.getMessage();
        }
        return adStatus;
    }

    private static void saveLastLoadTime(final Context context, final long lastLoadTime) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // apply writes the value asynchronously, and later reads in this process see it at once.
        editor.putLong(lastLoadKey, lastLoadTime).apply();
    }

    static void saveLoadTime(final Context context, final String adId, final long loadTime) {
        final SharedPreferences prefs = getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(loadTimeKeyPrefix + adId, loadTime).apply();
    }

    static void saveAd(final Context context, final String adId, final AdTokenResponse adTokenResponse) {
        // One response is kept per ad id, and each save overwrites the previous one.
        JsonPrefsStore.putObject(getPrefs(context), adKeyPrefix + adId, adTokenResponse);
    }

    private static SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences(NativeAdCache.prefsName, Context.MODE_PRIVATE);
    }

    static AdTokenResponse getAd(final Context context, final String adId) {
        return JsonPrefsStore.getObject(getPrefs(context), adKeyPrefix + adId, AdTokenResponse.class);
    }
}
