/*
 * Reads and writes single booleans, ints, longs and strings in the private preferences file named
 * by PREFS_NAME, opened through LockSdk's context on each call. Every put goes through apply(),
 * which updates the in-memory values at once and writes to disk in the background. A get right
 * after a put already sees the new value, and a get on a missing key returns def.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get/put over the lock layer's private SharedPreferences file.
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "lock_prefs";

    private static SharedPreferences prefs() {
        return LockSdk.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int get(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long get(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String get(String key, String def) {
        return prefs().getString(key, def);
    }
}
