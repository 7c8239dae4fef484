package com.ads;

import android.util.Log;

import java.util.Map;

/**
 * Error events of the lock layer. Analytics is an outside service, so they are written to the log.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void reportError(String code, String message, Throwable error, Map<String, Object> parameters) {
        Log.e(TAG, "error " + code + (message != null ? " " + message : "") + " " + parameters, error);
    }
}
