package com.ads;

import android.content.Context;

import java.util.Map;

/**
 * One ad of one placement, loaded through its ad network (adapter). AdEvents makes it from the ad
 * config and hands it to the screen's AdListener.
 */
public abstract class AdBase<T extends AdBase> {
    /** Source id the Appnext adapters report their events under. */
    protected static final int AD_TYPE = AdConstants.SOURCE_APPNEXT;
    /** Source id of the placement in the ad config; AdEvents sets it. */
    protected int adType;
    protected AdRequestConfig options;
    /** The ad's data when the request handed one (options map). */
    protected AdData sourceData;

    /** Loads with the options map that AdHelper reads, and reports to the callback. */
    public abstract void loadAd(Context context, Map<String, Object> options, AdCallback<T> callback);

    public abstract void destroy();

    /** Shows a full-screen ad once loaded; the other kinds are shown by rendering them. */
    public void show() {
    }
}
