package com.ads;

import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Objects kept in preferences as JSON. */
public class JsonPrefsStore {
    private static final Gson gson = new Gson();

    public static void putObject(SharedPreferences prefs, String key, Object value) {
        prefs.edit().putString(key, value != null ? gson.toJson(value) : null).apply();
    }

    /** Null when nothing is stored under key or the stored text no longer parses. */
    public static <T> T getObject(SharedPreferences prefs, String key, Class<T> type) {
        String json = prefs.getString(key, null);
        try {
            return json != null ? gson.fromJson(json, type) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
