package com.ads;

/** One ad from the cached-native ad server (see AdTokenResponse). */
public class AppnextAdData {
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String clickUrl;
    private String linkUrl;
    private String packageName;
    /** When the ad was handed to a slot; 0 while it never was. */
    private long loadTime;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    /** Reported (tracked) when the ad is shown. */
    public String getClickUrl() { return clickUrl; }
    /** Opened when the ad is clicked. */
    public String getLinkUrl() { return linkUrl; }
    public String getPackageName() { return packageName; }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    /** An ad counts as shown once it was handed to a slot, so a cached one is served once. */
    public long getShownTime() {
        return loadTime;
    }
}
