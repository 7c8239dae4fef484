/*
 * Loads and shows a full-screen or rewarded video through the SDK's Video object and turns its
 * callbacks into the shared AdCallback events through a tracking wrapper. loadAd() builds the
 * video, sets all six callbacks before starting the load, and keeps the video for show() and
 * destroy(). show() acts only once the SDK reports the ad loaded, and the onResume, onPause and
 * onDestroy hooks only log.
 */
package com.ads;

import android.content.Context;

import com.appnext.ads.fullscreen.FullScreenVideo;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.fullscreen.Video;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

import java.util.Map;

public class AppnextVideoAd extends VideoAdBase {
    private static final Logger log = LoggerFactory.getLogger(AdConstants.TAG_VIDEO);
    /**
     * Null until loadAd() builds it; show() and destroy() both check for null.
     */
    private Video video;
    private AdCallback<VideoAdBase> adCallback;

    @Override
    public void destroy() {
        log.debug("destroy:" + video);
        if (video != null) {
            video.destroy();
        }
    }

    @Override
    public void onResume(Context ctx) {
        log.debug("on resume:" + video);
    }

    @Override
    public void loadAd(Context ctx, final Map<String, Object> params, final AdCallback<VideoAdBase> callback) {
        // read options
        this.options = AdHelper.parseOptions(params);

        // wrap the callback with the request tracker
        final AdRequestTracker tracker = new AdRequestTracker<>();
        final TrackedAdListener listener = AdHelper.createTrackedListener(AdHelper.getTrackingData(params), this);
        final AdCallback wrapper = new AdCallbackWrapper(tracker, listener, callback);
        tracker.start(this, AdHelper.getTimeout(params), wrapper, log);
        this.adCallback = wrapper;

        // check the appnext library is present
        if (!AdHelper.isLibraryAvailable()) {
            log.debug("onFailed library not exist");
            AdHelper.notifyFailed(AD_TYPE, wrapper, this, 6,
                    AdConstants.ERROR_LIBRARY_MISSING, AdConstants.ERROR_LIBRARY_MISSING);
            return;
        }

        // create ad taking into account the sub type
        String adProfile = AdHelper.getAdId(params);
        int subType = AdHelper.getSubTypeValue(params);
        final Video video;
        // Only the FULL_SCREEN value picks FullScreenVideo; every other sub type value, unknown
        // ones included, gets RewardedVideo.
        if (subType == AdSubType.FULL_SCREEN.getValue()) {
            video = new FullScreenVideo(ctx, adProfile);
        } else {
            video = new RewardedVideo(ctx, adProfile);
        }
        video.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                log.debug("adLoaded");
                wrapper.onLoaded(AppnextVideoAd.this);
            }
        });
        video.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                log.debug("adError:" + error);
                wrapper.onFailed(AppnextVideoAd.this, 1, error, error);
            }
        });
        // Opening the ad counts as the impression, and closing it counts as a dismissal.
        video.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                log.debug("adOpened");
                wrapper.onImpression(AppnextVideoAd.this);
            }
        });
        video.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                log.debug("adClicked");
                wrapper.onClicked(AppnextVideoAd.this);
            }
        });
        video.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                log.debug("onAdClosed");
                wrapper.onDismissed(AppnextVideoAd.this);
            }
        });
        // The end of the video grants the reward, carried as an empty Reward object.
        video.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                log.debug("videoEnded");
                wrapper.onRewarded(AppnextVideoAd.this, new AdCallback.Reward() {});
            }
        });
        log.debug("loadAd adId:" + adProfile + " subType:" + subType);
        // All callbacks are set before loading starts; onLoading is sent after the request, and
        // tracker.complete() right away.
        video.loadAd();
        wrapper.onLoading(this);
        tracker.complete();
        this.video = video;
    }

    @Override
    public void show() {
        log.debug("show loaded:" + ((video != null) ? video.isAdLoaded() : false));
        Video video = this.video;
        // Ignored if nothing is loaded yet. notifyShowing fires only after showAd() is called.
        if (video != null && video.isAdLoaded()) {
            video.showAd();
            AdHelper.notifyShowing(AD_TYPE, adCallback, this);
        }
    }

    @Override
    public void onPause(Context ctx) {
        log.debug("on pause:" + video);
    }

    @Override
    public void onDestroy(Context ctx) {
        log.debug("on destroy:" + video);
    }

}
