package com.ads;

/** What a screen hears of its ad request (AdEvents.loadAd). */
public abstract class AdListener<T> {
    private static final Logger log = LoggerFactory.getLogger("AdListener");

    public abstract void onAdLoaded(T ad);

    public void onAdFailed(T ad, int code, String message, Object extra) {
        log.debug("onAdFailed code:" + code + " msg:" + message);
    }

    /**
     * Called last for every request, loaded or not: the source id of the placement's ad network,
     * the placement, and the error (null when loaded).
     */
    public void onAdResult(T ad, int adSourceId, String adSlotId, Object error) {
        log.debug("onAdResult source:" + adSourceId + " slot:" + adSlotId + " error:" + error);
    }
}
