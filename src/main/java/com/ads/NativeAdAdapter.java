package com.ads;

import java.util.List;

/** Loads several native ads with one request. */
public abstract class NativeAdAdapter extends AdBase<NativeAdAdapter> {
    /** The ads of the last load; null until it loaded. */
    public abstract List<NativeAdBase> getNativeAds();
}
