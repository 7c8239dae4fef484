/*
 * Bridges a process-wide fullscreen ad SDK to FullscreenAdLoader instances keyed by placement.
 * init installs one listener on the SDK, but only when a non-empty key is configured and the SDK
 * is not initialized yet. That listener records the placements the SDK reports as ready and
 * forwards shown, rewarded, clicked and dismissed events to the loader registered for that
 * placement. Loaders register themselves while loading and are held weakly, so an entry disappears
 * once its loader is collected. isReady reads the ready set, which only onAdReady fills and only
 * onAdShown and onNoAds empty.
 */
package com.ads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdRegistry {
    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.TAG_AD_REGISTRY);
    /**
     * One loader per placement: a new registration for the same placement replaces the earlier
     * one. Both collections are plain static collections shared by every caller.
     */
    private static final Map<String, WeakReference<FullscreenAdLoader>> adInstances = new HashMap<String, WeakReference<FullscreenAdLoader>>();
    private static final Set<String> readyPlacements = new HashSet<String>();

    public static void init(final Context context, final AdConfig adConfig) {
        try {
            final AdSdk adSdk = AdSdk.getInstance();
            if (adConfig != null && !StringUtils.isEmpty(adConfig.getSdkKey()) && !adSdk.isInitialized()) {
                LOG.debug("init key:" + adConfig.getSdkKey());
                adSdk.setListener(new AdSdkListener() {
                    // Removes the map entry when its loader has been collected and returns null,
                    // so events for that placement are dropped.
                    private FullscreenAdLoader findAd(String placement) {
                        FullscreenAdLoader result = null;
                        final WeakReference<FullscreenAdLoader> ref = adInstances.get(placement);
                        if (ref != null) {
                            result = ref.get();
                            if (result == null) {
                                adInstances.remove(placement);
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onInit() {
                        super.onInit();
                        LOG.debug("onInit");
                    }

                    @Override
                    public void onInitError(String msg) {
                        super.onInitError(msg);
                        LOG.debug("onInitError msg:" + msg);
                    }

                    @Override
                    public void onAdShown(String placement) {
                        super.onAdShown(placement);
                        LOG.debug("onAdShown placement:" + placement);
                        // Clearing readiness before notifying makes isReady false while the ad is
                        // on screen, so a second show for the placement reports expired.
                        readyPlacements.remove(placement);
                        final FullscreenAdLoader ad = findAd(placement);
                        if (ad != null) {
                            ad.getLoader().onShown(ad);
                        }
                    }

                    @Override
                    public void onNoAds(String placement) {
                        super.onNoAds(placement);
                        LOG.debug("onNoAds placement:" + placement);
                        readyPlacements.remove(placement);
                    }

                    @Override
                    public void onAdCompleted(String placement) {
                        super.onAdCompleted(placement);
                        LOG.debug("onAdCompleted placement:" + placement);
                        final FullscreenAdLoader ad = findAd(placement);
                        if (ad != null) {
                            // The reward is an empty anonymous Reward that carries no amount.
                            ad.getLoader().onRewarded(ad, new AdCallback.Reward() {
                            });
                        }
                    }

                    @Override
                    public void onAdClose(String placement) {
                        super.onAdClose(placement);
                        LOG.debug("onAdClose placement:" + placement);
                        final FullscreenAdLoader ad = findAd(placement);
                        if (ad != null) {
                            ad.getLoader().onDismissed(ad);
                        }
                        // After a close, the same placement is loaded again, and readiness returns
                        // through onAdReady.
                        AdSdk.getInstance().load(placement);
                    }

                    @Override
                    public void onAdClick(String placement) {
                        super.onAdClick(placement);
                        LOG.debug("onAdClick placement:" + placement);
                        final FullscreenAdLoader ad = findAd(placement);
                        if (ad != null) {
                            ad.getLoader().onClicked(ad);
                        }
                    }

                    @Override
                    public void onAdReady(String placement) {
                        super.onAdReady(placement);
                        LOG.debug("onAdReady placement:" + placement);
                        readyPlacements.add(placement);
                    }
                });
                adSdk.init(context, adConfig.getSdkKey());
            }
        } catch (Throwable e) {
            LOG.error("init", e);
        }
    }

    public static void register(String adId, FullscreenAdLoader adLoader) {
        adInstances.put(adId, new WeakReference<FullscreenAdLoader>(adLoader));
    }

    public static boolean isReady(final String placement) {
        // True only between onAdReady and the next onAdShown or onNoAds for that placement.
        return readyPlacements.contains(placement);
    }

}
