package com.ads;

import java.util.List;

/**
 * A house ad given with the request: texts, images, the link it opens, packages
 * whose presence keeps it hidden, and an optional APK that is downloaded before it shows.
 */
public class AdData {
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String clickUrl;
    private String callToAction;
    private List<String> blacklist;
    private ApkInfo apk;

    /** The APK an ad installs. */
    public static class ApkInfo {
        private String url;
        private String name;
        private int retryTimes;

        /** Download URL. */
        public String getUrl() {
            return url;
        }

        /** File name (without suffix) in the cache folder. */
        public String getName() {
            return name;
        }

        /** Download retries. */
        public int getRetryTimes() {
            return retryTimes;
        }
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getIconUrl() { return iconUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getClickUrl() { return clickUrl; }
    public String getCallToAction() { return callToAction; }
    public List<String> getBlacklist() { return blacklist; }
    public ApkInfo getApkInfo() { return apk; }

    public int getBlacklistCount() {
        return blacklist != null ? blacklist.size() : 0;
    }
}
