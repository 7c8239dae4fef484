/*
 * Requests up to the configured limit of ads through one AppnextAPI and exposes each returned ad
 * as an AppnextNativeAd that shares that API. Each child gets its own callback. It forwards bind,
 * show, impression, click, leave, dismiss, expire and reward events to this loader's tracking
 * wrapper with the loader as the source, while the children's own load events are only logged. The
 * loader owns the API and finishes it in destroy(); the children are marked external and leave it
 * alone.
 */
package com.ads;

import android.content.Context;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppnextNativeListLoader extends NativeAdAdapter {
    private static final Logger log = LoggerFactory.getLogger(AdConstants.TAG_NATIVE_LIST);
    private AppnextAPI appnextApi;
    /**
     * Null until onAdsLoaded delivers a non-empty list; replaced as a whole on each load.
     */
    private List<NativeAdBase> nativeAds;

    @Override
    public List<NativeAdBase> getNativeAds() {
        return nativeAds;
    }

    @Override
    public void destroy() {
        // The child ads use this same API for their clicks, impressions and privacy taps.
        log.debug("destroy:" + appnextApi);
        if (appnextApi != null) {
            appnextApi.finish();
        }
    }

    @Override
    public void loadAd(final Context ctx, final Map<String, Object> params, final AdCallback<NativeAdAdapter> callback) {

        // read params
        options = AdHelper.parseOptions(params);

        // wrap the callback with the request tracker
        final AdRequestTracker tracker = new AdRequestTracker<NativeAdAdapter>();
        final TrackedAdListener listener = AdHelper.createTrackedListener(AdHelper.getTrackingData(params), this);
        final AdCallback<NativeAdAdapter> wrapper = new AdCallbackWrapper(tracker, listener, callback);
        tracker.start(this, AdHelper.getTimeout(params), wrapper, log);

        // check the appnext library is present
        if (!AdHelper.isLibraryAvailable()) {
            // Fails with code 6 and makes no request when the library is missing.
            log.debug("onFailed library not exist");
            AdHelper.notifyFailed(AD_TYPE, wrapper, this, 6,
                    AdConstants.ERROR_LIBRARY_MISSING, AdConstants.ERROR_LIBRARY_MISSING);
            return;
        }

        // load native
        String adProfile = AdHelper.getAdId(params);
        // Parses the options again instead of reading the options field; both come from the same
        // params.
        int limit = AdHelper.parseOptions(params).getLimit();
        final AppnextAPI api = new AppnextAPI(ctx, adProfile);
        api.setAdListener(new AppnextAPI.AppnextAdListener() {

            @Override
            public void onError(String error) {
                log.debug("onAdError:" + error);
                wrapper.onFailed(AppnextNativeListLoader.this, 1, error, error);
            }

            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> adList) {
                // Null entries are skipped, so the list can be shorter than adList; a list holding
                // only nulls still reports onLoaded, with an empty nativeAds.
                if (adList != null && adList.size() > 0) {
                    List loaded = new ArrayList();
                    for (int i=0; i<adList.size(); i++) {
                        AppnextAd ad = adList.get(i);
                        if (ad != null) {
                            // The non-null check above satisfies this constructor's precondition.
                            // Because the ad is preset, the loadAd() call below makes no request and
                            // only installs the forwarding callback.
                            AppnextNativeAd nativeAd = new AppnextNativeAd(params, api, ad);
                            // The child wraps this callback in its own tracker and wrapper, as its
                            // loadAd() does for any caller.
                            nativeAd.loadAd(ctx, params, new AdCallback<NativeAdBase>() {
                                // Child load results are only logged; the loader reports a single
                                // onLoaded of its own below.
                                @Override
                                public void onLoaded(NativeAdBase listAd) {
                                    log.debug("onLoadedInNativeList");
                                }

                                @Override
                                public void onFailed(NativeAdBase listAd, int errorCode, String errorMsg, Object error) {
                                    log.debug("onFailedInNativeList code:" + errorCode + " msg:" + errorMsg + " err:" + error);
                                }

                                // From here on, events are forwarded with the loader, not the
                                // child, as the source, so the caller cannot tell which child
                                // raised them.
                                @Override
                                public void onRewarded(NativeAdBase listAd, AdCallback.Reward reward) {
                                    log.debug("onRewardedInNativeList");
                                    wrapper.onRewarded(AppnextNativeListLoader.this, reward);
                                }

                                @Override
                                public void onLoading(NativeAdBase listAd) {
                                    log.debug("onLoadInNativeList");
                                }

                                @Override
                                public void onBind(NativeAdBase listAd) {
                                    log.debug("onBindInNativeList");
                                    wrapper.onBind(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onShown(NativeAdBase listAd) {
                                    log.debug("onShownInNativeList");
                                    wrapper.onShown(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onImpression(NativeAdBase listAd) {
                                    log.debug("onImpressionInNativeList");
                                    wrapper.onImpression(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onClicked(NativeAdBase listAd) {
                                    log.debug("onClickedInNativeList");
                                    wrapper.onClicked(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onLeaveApp(NativeAdBase listAd) {
                                    log.debug("onLeaveInNativeList");
                                    wrapper.onLeaveApp(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onDismissed(NativeAdBase listAd) {
                                    log.debug("onDismissedInNativeList");
                                    wrapper.onDismissed(AppnextNativeListLoader.this);
                                }

                                @Override
                                public void onExpired(NativeAdBase listAd) {
                                    log.debug("onExpiredInNativeList");
                                    wrapper.onExpired(AppnextNativeListLoader.this);
                                }
                            });
                            loaded.add(nativeAd);
                        }
                    }
                    log.debug("onAdsLoaded");
                    // nativeAds is set before onLoaded so the callback can already read the list.
                    nativeAds = loaded;
                    wrapper.onLoaded(AppnextNativeListLoader.this);
                } else {
                    log.debug("onAdsLoadedError:" + AdConstants.ERROR_NO_FILL);
                    wrapper.onFailed(AppnextNativeListLoader.this, 1, AdConstants.ERROR_NO_FILL, AdConstants.ERROR_NO_FILL);
                }
            }

        });
        log.debug("loadAds limit:" + limit);
        // One request for limit ads. onLoading follows it, tracker.complete() is called
        // immediately, and appnextApi is set only after the request is issued.
        api.loadAds(new AppnextAdRequest().setCount(limit));
        wrapper.onLoading(this);
        tracker.complete();
        appnextApi = api;
    }
}
