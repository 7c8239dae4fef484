/*
 * Adapts the registry-backed fullscreen SDK to the AdAdapter contract. Loading starts no fetch: it
 * checks whether the SDK already reports the placement ready and at once reports loaded or failed.
 * show checks readiness again, then either hands display to the SDK or reports expired. Later
 * shown, rewarded, clicked and dismissed events reach the wrapped callback through AdRegistry,
 * which reads it with getLoader.
 */
package com.ads;

import android.content.Context;

import java.util.Map;

public class FullscreenAdLoader extends AdAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.TAG_FULLSCREEN_AD);
    private Context context;
    private String adId;
    private AdCallback<AdAdapter> loader;

    @Override
    public void destroy() {
        LOG.debug("destroy");
    }

    @Override
    public void loadAd(Context context, Map<String, Object> options, AdCallback<AdAdapter> listener) {
        this.context = context;
        this.sourceData = AdHelper.getAdData(options);
        final AdRequestTracker requestTracker = new AdRequestTracker();
        final TrackedAdListener trackerListener = AdHelper.createTrackedListener(AdHelper.getTrackingData(options), this);
        final AdCallback<AdAdapter> loaderListener = new AdCallbackWrapper<AdAdapter>(requestTracker, trackerListener, listener);
        this.loader = loaderListener;
        // The do/while(false) lets break skip the rest of loading after the missing-SDK failure.
        do {
            if (!AdHelper.isSdkAvailable()) {
                LOG.debug("onFailed library not exist");
                AdHelper.notifyFailed(adType, loaderListener, this,
                        6, AdConstants.MSG_SDK_MISSING, AdConstants.MSG_SDK_MISSING);
                break;
            }
            adId = AdHelper.getPlacementId(options);
            // Registration comes before the readiness check, so SDK events for this placement find
            // this instance even when this load fails.
            AdRegistry.register(adId, this);
            LOG.debug("loadAd adId:" + adId);
            loaderListener.onLoading(this);
            requestTracker.start();
            // No load request is made here; readiness depends on the SDK's own loading, such as
            // the reload after a close.
            if (!AdRegistry.isReady(adId)) {
                LOG.debug("onFailed NotAvailable");
                AdHelper.notifyFailed(adType, loaderListener,
                        this, 8, "NotAvailable", "NotAvailable");
            } else {
                LOG.debug("onLoaded");
                AdHelper.notifyLoaded(adType, loaderListener, this);
            }
        } while (false);
    }

    @Override
    public void show() {
        LOG.debug("show loaded:" + AdRegistry.isReady(adId));
        // If loading stopped at the missing-SDK check, adId is still null, and this reports
        // expired.
        if (!AdRegistry.isReady(adId)) {
            LOG.debug("onExpired not Ready");
            AdHelper.notifyExpired(adType, loader, this);
        } else {
            AdSdk.getInstance().show(context, adId);
            AdHelper.notifyShowing(adType, loader, this);
        }
    }

    /**
     * AdRegistry's SDK listener uses this to forward lifecycle events.
     */
    public AdCallback<AdAdapter> getLoader() {
        return loader;
    }
}
