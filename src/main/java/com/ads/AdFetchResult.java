/*
 * Gson fills these fields from the endpoint's JSON by name; a field missing from the answer stays
 * null.
 */
package com.ads;

/** The interstitial fetch endpoint's answer (AdFetcher). */
public class AdFetchResult {
    private String status;
    private String message;
    private AdFetchItem data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AdFetchItem getData() {
        return data;
    }
}
