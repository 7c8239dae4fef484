package com.fast.charger.super_.battery;

import android.app.Application;
import android.util.Log;

import com.ads.AppContextHolder;

/**
 * The application. It hands its context to the helpers. Analytics is an outside service, so its
 * events are written to the log.
 */
public class MyApp extends Application {
    private static final String TAG = "Analytics";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
    }

    public static void logEvent(String name, String key, Long value) {
        Log.i(TAG, "logEvent " + name + " " + key + "=" + value);
    }

    public static void trackEvent(String name, String key, Long value) {
        Log.i(TAG, "trackEvent " + name + " " + key + "=" + value);
    }
}
