package com.ads;

import android.util.Log;

/**
 * Logs when a screen is created and destroyed, keyed by its class name.
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";

    public static void onActivityCreated(String name) {
        Log.d(TAG, "created " + name);
    }

    public static void onActivityDestroyed(String name) {
        Log.d(TAG, "destroyed " + name);
    }
}
