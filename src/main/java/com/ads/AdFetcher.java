package com.ads;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Fetches interstitials from the ad server's endpoint. Blocking: call it off the main thread.
 * The host is reached through the JVM/system HTTP proxy setting, if any.
 */
public class AdFetcher {
    static final String ENDPOINT = "http://ad-server.example/v1/interstitial";

    public static AdFetchResult fetch(Context context, String publisherId, String appId, String apiKey,
                                      String placementId) throws Exception {
        JSONObject query = new JSONObject();
        query.put("publisher_id", publisherId);
        query.put("app_id", appId);
        query.put("api_key", apiKey);
        query.put("placement_id", placementId);
        query.put("package", context.getPackageName());
        query.put("device_id", DeviceInfo.getDeviceId(context));
        query.put("language", DeviceInfo.getLanguage(context));
        String json = HttpClient.get(StringUtils.appendQuery(ENDPOINT, query), DeviceInfo.getUserAgent(context));
        return new Gson().fromJson(json, AdFetchResult.class);
    }
}
