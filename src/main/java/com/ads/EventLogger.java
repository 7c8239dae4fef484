package com.ads;

import com.fast.charger.super_.battery.MyApp;

/**
 * Event sink of the restore flow; writes to the log through MyApp.
 */
public class EventLogger {
    public static void logEvent(String name, String key, long value) {
        MyApp.logEvent(name, key, value);
    }
}
