package com.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ad config that ships with the app (res/raw/ad_config.json): the ad networks' account keys
 * and, per placement, the adapter class that loads it with its ids and options.
 */
public class AdConfig {
    private static final Logger log = LoggerFactory.getLogger("AdConfig");
    private final JSONObject json;

    AdConfig(JSONObject json) {
        this.json = json;
    }

    /** An unreadable config gives one without placements, so every request fails. */
    static AdConfig load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.ad_config)) {
            return new AdConfig(new JSONObject(new String(HttpClient.readAll(in), "UTF-8")));
        } catch (IOException | JSONException e) {
            log.error("load", e);
            return new AdConfig(new JSONObject());
        }
    }

    /** The placement's entry (adapter, ids, options), or null. */
    JSONObject getPlacement(String placement) {
        JSONObject placements = json.optJSONObject("placements");
        return placements != null && placement != null ? placements.optJSONObject(placement) : null;
    }

    public String getSdkKey() {
        return json.optString("sdkKey", null);
    }

    public String getPublisherId() {
        return json.optString("publisherId", null);
    }

    public String getAppId() {
        return json.optString("appId", null);
    }

    public String getApiKey() {
        return json.optString("apiKey", null);
    }
}
