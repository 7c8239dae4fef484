package com.ads;

import android.content.Context;

import com.fast.charger.super_.battery.MyApp;

/**
 * Entry of the lock-screen layer: the app's context, the event tracker and the lock ad slot switches
 * (stored in PrefsUtil, on until written off).
 */
public class LockSdk {
    public interface Tracker {
        void onEvent(String event, String key, Long value);
    }

    private static LockSdk instance;
    /** Lock events go to the app's analytics sink. */
    private static final Tracker tracker = new Tracker() {
        @Override
        public void onEvent(String event, String key, Long value) {
            MyApp.logEvent(event, key, value);
        }
    };

    public static LockSdk getInstance() {
        if (instance == null) {
            instance = new LockSdk();
        }
        return instance;
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public boolean isTopAdEnabled() {
        return PrefsUtil.get(Constants.KEY_TOP_AD_ENABLED, true);
    }

    public boolean isMiddleAdEnabled() {
        return PrefsUtil.get(Constants.KEY_MIDDLE_AD_ENABLED, true);
    }

    public boolean isBottomAdEnabled() {
        return PrefsUtil.get(Constants.KEY_BOTTOM_AD_ENABLED, true);
    }
}
