package com.appnext.ads.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Appnext SDK's video ad (an outside ad network). It has no videos of its own:
 * loadAd is filled only by a video handed to serve(placementId), one per serve, and answers
 * adError(NO_ADS) otherwise. There is no player: showAd plays the loaded video through at once
 * (opened, ended, closed). Answers arrive on the main thread.
 */
public abstract class Video {
    public static final String NO_ADS = "No Ads";
    private static final Map<String, Integer> inventory = new HashMap<>();
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAdLoaded onLoaded;
    private OnAdError onError;
    private OnAdOpened onOpened;
    private OnAdClicked onClicked;
    private OnAdClosed onClosed;
    private OnVideoEnded onEnded;
    private boolean loaded;
    private boolean destroyed;

    protected Video(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Gives the stand-in one video to serve for the placement. */
    public static synchronized void serve(String placementId) {
        Integer n = inventory.get(placementId);
        inventory.put(placementId, n == null ? 1 : n + 1);
    }

    private static synchronized boolean take(String placementId) {
        Integer n = inventory.get(placementId);
        if (n == null || n <= 0) {
            return false;
        }
        inventory.put(placementId, n - 1);
        return true;
    }

    public void setOnAdLoadedCallback(OnAdLoaded c) { onLoaded = c; }
    public void setOnAdErrorCallback(OnAdError c) { onError = c; }
    public void setOnAdOpenedCallback(OnAdOpened c) { onOpened = c; }
    public void setOnAdClickedCallback(OnAdClicked c) { onClicked = c; }
    public void setOnAdClosedCallback(OnAdClosed c) { onClosed = c; }
    public void setOnVideoEndedCallback(OnVideoEnded c) { onEnded = c; }

    public void loadAd() {
        final boolean filled = take(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = filled;
                if (filled && onLoaded != null) {
                    onLoaded.adLoaded(placementId);
                } else if (!filled && onError != null) {
                    onError.adError(NO_ADS);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onOpened != null) onOpened.adOpened();
                if (onEnded != null) onEnded.videoEnded();
                if (onClosed != null) onClosed.onAdClosed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
