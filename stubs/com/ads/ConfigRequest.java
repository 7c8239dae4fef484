package com.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the remote-config service the lock layer asks (no server can be had). It reads the
 * config it is given: JSON handed to serve(key, json) stands for the server's answer. fetch() parses
 * that answer into the requested class, caches it in the request's preferences and tells the update
 * listener; with no answer it reports "no_response" and falls back to the cached config, if any.
 * A config that does not parse is reported as "bad_config".
 */
public class ConfigRequest<T> {
    private static final Map<String, String> served = new HashMap<String, String>();

    /** Gives the stand-in service the config it answers for key (null: no answer). */
    public static void serve(String key, String json) {
        served.put(key, json);
    }

    public interface ErrorListener {
        void onError(String code, Map<String, Object> parameters);
    }

    public interface UpdateListener {
        void onUpdate();
    }

    private final Builder<T> settings;
    private UpdateListener updateListener;
    private T result;

    private ConfigRequest(Builder<T> builder) {
        settings = builder;
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    public T getResult() {
        return result;
    }

    public void fetch() {
        String json = served.get(settings.key);
        if (settings.debug) {
            Log.d(settings.tag, "fetch " + settings.productId + "/" + settings.key + " -> " + json);
        }
        if (json == null) {
            error("no_response", null);
            json = settings.prefs == null ? null : settings.prefs.getString(settings.key, null);
            if (json == null) {
                return;
            }
        }
        try {
            result = new Gson().fromJson(json, settings.type);
        } catch (RuntimeException e) {
            error("bad_config", e.getMessage());
            return;
        }
        if (settings.prefs != null) {
            settings.prefs.edit().putString(settings.key, json).apply();
        }
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    private void error(String code, String message) {
        if (settings.errorListener != null) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("product", settings.productId);
            parameters.put("channel", settings.channel);
            parameters.put("key", settings.key);
            parameters.put("version", settings.versionName + "(" + settings.versionCode + ")");
            if (message != null) {
                parameters.put("message", message);
            }
            settings.errorListener.onError(code, parameters);
        }
    }

    public static class Builder<T> {
        final Class<T> type;
        final String productId;
        final String channel;
        final String key;
        final int versionCode;
        final String versionName;
        SharedPreferences prefs;
        String tag = "ConfigRequest";
        boolean debug;
        ErrorListener errorListener;

        public Builder(Context context, Class<T> type, String productId, String channel, String key,
                       int versionCode, String versionName) {
            this.type = type;
            this.productId = productId;
            this.channel = channel;
            this.key = key;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public Builder<T> preferences(SharedPreferences prefs) {
            this.prefs = prefs;
            return this;
        }

        public Builder<T> tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder<T> errorListener(ErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public ConfigRequest<T> build() {
            return new ConfigRequest<T>(this);
        }
    }
}
