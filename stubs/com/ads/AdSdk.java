package com.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside full-screen ad SDK behind FullscreenAdLoader (an ad network). It has
 * no ads of its own: a placement becomes ready (onAdReady) only for an ad handed to
 * serve(placement), one per serve, and load answers onNoAds otherwise. There is no ad screen:
 * show plays the ready ad through at once (shown, completed, closed). Events arrive on the main
 * thread.
 */
public class AdSdk {
    private static final AdSdk instance = new AdSdk();
    private final Map<String, Integer> inventory = new HashMap<>();
    private AdSdkListener listener = new AdSdkListener();
    private boolean initialized;

    public static AdSdk getInstance() {
        return instance;
    }

    /** Gives the stand-in one ad to serve for the placement; ready at once once initialized. */
    public static void serve(String placement) {
        synchronized (instance) {
            Integer n = instance.inventory.get(placement);
            instance.inventory.put(placement, n == null ? 1 : n + 1);
        }
        if (instance.initialized) {
            instance.load(placement);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setListener(AdSdkListener listener) {
        this.listener = listener;
    }

    public void init(Context context, String key) {
        if (key == null || key.isEmpty()) {
            post("initError", null);
            return;
        }
        initialized = true;
        post("init", null);
        synchronized (this) {
            for (String placement : inventory.keySet()) {
                load(placement);
            }
        }
    }

    public synchronized void load(String placement) {
        Integer n = inventory.get(placement);
        post(n != null && n > 0 ? "ready" : "noAds", placement);
    }

    public void show(Context context, String placement) {
        synchronized (this) {
            Integer n = inventory.get(placement);
            if (!initialized || n == null || n <= 0) {
                return;
            }
            inventory.put(placement, n - 1);
        }
        post("shown", placement);
        post("completed", placement);
        post("close", placement);
    }

    private void post(final String event, final String placement) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdSdkListener l = listener;
                switch (event) {
                    case "init": l.onInit(); break;
                    case "initError": l.onInitError("no key"); break;
                    case "ready": l.onAdReady(placement); break;
                    case "noAds": l.onNoAds(placement); break;
                    case "shown": l.onAdShown(placement); break;
                    case "completed": l.onAdCompleted(placement); break;
                    default: l.onAdClose(placement); break;
                }
            }
        });
    }
}
