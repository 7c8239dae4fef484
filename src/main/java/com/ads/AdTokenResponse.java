package com.ads;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Vector;

/** The cached-native ad server's answer: status, ads and their time to live. */
public class AdTokenResponse {
    private String status;
    private String message;
    /** Seconds the ads stay valid. */
    private long ttl;
    private long serverTime;
    private Vector<AppnextAdData> ads = new Vector<>();

    /** Reads the fields of the server's JSON (the same names as this class's fields). */
    public void parse(JSONObject json) {
        AdTokenResponse parsed = new Gson().fromJson(json.toString(), AdTokenResponse.class);
        status = parsed.status;
        message = parsed.message;
        ttl = parsed.ttl;
        serverTime = parsed.serverTime;
        ads = parsed.ads != null ? parsed.ads : new Vector<AppnextAdData>();
    }

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public long getTtl() { return ttl; }
    public long getServerTime() { return serverTime; }
    public Vector<AppnextAdData> getAds() { return ads; }

    public int getAdCount() {
        return ads != null ? ads.size() : 0;
    }
}
