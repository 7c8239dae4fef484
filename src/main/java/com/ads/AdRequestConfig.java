package com.ads;

/** The options of one load read from the options map (AdHelper.parseOptions). */
public class AdRequestConfig {
    private final int limit;

    AdRequestConfig(int limit) {
        this.limit = limit;
    }

    /** How many ads to ask for. */
    public int getLimit() {
        return limit;
    }

    /** What a request hands its adapter beside the ad config (AdHelper.getRequestBuilder). */
    public static class AdRequestBuilder {
        /** The app opens the ad itself: a click neither opens the link nor is reported by URL. */
        public boolean directOpen;
        /** Where a cached native takes its ad from instead of the ad server. */
        public AdSource source;
        /** The house ad a link or house native shows. */
        public AdData adData;
    }

    /** Gives an ad in place of the ad server; null for none. */
    public interface AdSource {
        AppnextAdData getAd();
    }
}
