/*
 * Holds one fetched interstitial as a serializable value: an id and a creative whose tracking
 * carries impression and click URLs. Callers walk getCreative, then getTracking, and any level may
 * be null, as nothing here sets it.
 */
package com.ads;

import java.io.Serializable;

/** One interstitial from the fetch endpoint (AdFetcher): its creative and tracking URLs. */
public class AdItem implements Serializable {
    private String id;
    private Creative creative;

    public static class Creative implements Serializable {
        private String imageUrl;
        private Tracking tracking;

        public String getImageUrl() {
            return imageUrl;
        }

        public Tracking getTracking() {
            return tracking;
        }
    }

    public static class Tracking implements Serializable {
        private String impressionUrl;
        private String clickUrl;

        public String getImpressionUrl() {
            return impressionUrl;
        }

        /** Opened when the ad is clicked. */
        public String getClickUrl() {
            return clickUrl;
        }
    }

    public Creative getCreative() {
        return creative;
    }

    public boolean isSameAs(AdItem other) {
        // An item without an id matches nothing, not even itself.
        return other != null && id != null && id.equals(other.id);
    }
}
