package com.ads;

import android.util.Log;

/**
 * Debug log of the lock layer.
 */
public class LogUtil {
    private static final String TAG = "LockSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
