package com.ads;

import com.fast.charger.super_.battery.MyApp;

/**
 * Analytics events; an outside service, so they go to the log through MyApp.
 */
public class AnalyticsTracker {
    public static void logEvent(String name) {
        MyApp.logEvent(name, null, null);
    }

    public static void logEvent(String name, String key, long value) {
        MyApp.logEvent(name, key, value);
    }
}
