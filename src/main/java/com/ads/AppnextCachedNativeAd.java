/*
 * Loads one native ad along one of three paths chosen in loadAd(): an ad handed over by the
 * request builder's source, a recent response kept in NativeAdCache, or a fresh request whose
 * response may then be cached. The cache and network paths run as a task on a shared thread pool,
 * and a static lock serializes cache reads and writes across every instance. The chosen
 * AppnextAdData goes into the ad field, which all getters read. createView() fills a holder from
 * those getters, reports the click url and installs the click handler. loadAd() must run before
 * createView(), because it sets the context, listener and flags those steps read.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AppnextCachedNativeAd: takes the ad from a given source if there is one; otherwise serves it from the
 * local cache or requests new ads, optionally caching the response.
 */
public class AppnextCachedNativeAd extends NativeAdBase {
    private static final Logger log = LoggerFactory.getLogger(AdConstants.TAG_CACHED_NATIVE);
    /**
     * Unbounded cached pool shared by every instance; each cache or network load submits one task
     * here, so callbacks from those paths arrive off the calling thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Static, so the check-and-write of cached responses is serialized across all instances, not
     * only within one; the network request itself runs outside it.
     */
    private static final Object lock = new Object();
    /**
     * Null until a load succeeds; every getter and createView() treat null as no ad.
     */
    private AppnextAdData ad;
    /**
     * Holds the tracking wrapper built in loadAd(), not the caller's raw callback, so bound,
     * impression and click events pass through the same tracker as load events.
     */
    private AdCallback<NativeAdBase> listener;
    /**
     * When true, createView() does not report the click url and clicks do not open the link, but
     * the clicked event is still sent.
     */
    private boolean directOpen = false;
    /**
     * Captured in loadAd() and reused by the background task, createView() and the click handler.
     */
    private Context context;
    /**
     * May be null; createView() then reports no click url.
     */
    private ImpressionTracker impressionTracker;
    private boolean expandable = true;

    /**
     * getPackageInfo throws for an unknown package rather than returning null, so the catch turns
     * not-installed, and any other failure, into false.
     */
    public static boolean isPackageInstalled(Context context, String name) {
        try {
            return context.getPackageManager().getPackageInfo(name,
                    PackageManager.GET_META_DATA) != null;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns null when no ad has loaded, the binder gives no holder, or the holder has no root
     * view; every slot after that is optional and skipped when absent. The title, description,
     * button and two text slots are cast to TextView, so a binder must put TextViews in those
     * slots.
     */
    @Override
    public View createView(Context ctx, NativeViewBinder binder, ViewGroup parent) {
        AppnextAdData ad = this.ad;
        if (ad == null) {
            return null;
        }

        NativeViewHolder holder = binder.createViewHolder(parent);
        if (holder == null) {
            return null;
        }
        View view = holder.getRootView();
        if (view == null) {
            return null;
        }

        View iconView = holder.getIconView();
        if (iconView != null) {
            loadImageInto(getIconUrl(), iconView);
        }

        TextView titleView = (TextView) holder.getTitleView();
        if (titleView != null) {
            titleView.setText(getTitle());
        }

        TextView descriptionView = (TextView) holder.getDescriptionView();
        if (descriptionView != null) {
            descriptionView.setText(getDescription());
        }

        TextView buttonView = (TextView) holder.getButtonView();
        if (buttonView != null) {
            buttonView.setText(getButtonText());
        }

        TextView subtitleView = (TextView) holder.getFirstTextView();
        if (subtitleView != null) {
            subtitleView.setText(getSubtitle());
        }

        TextView categoryView = (TextView) holder.getSecondTextView();
        if (categoryView != null) {
            categoryView.setText(getCategory());
        }

        if (holder.getRatingView() != null) {
            holder.setRating(getStoreRating());
        }

        View coverView = holder.getImageView();
        // Only an ImageView slot gets the wide image, and it is then forced visible.
        if (coverView instanceof ImageView) {
            loadImageInto(getWideImage(), coverView);
            coverView.setVisibility(View.VISIBLE);
        }

        // notify bound
        AdHelper.notifyBound(AD_TYPE, listener, this);

        // enable impression tracking
        AdHelper.trackImpression(log, AD_TYPE, view, this, listener, expandable);

        // report the click url, flagged when the app is already installed
        if (!directOpen && impressionTracker != null && !TextUtil.isEmpty(ad.getClickUrl())) {
            String url = ad.getClickUrl();
            // The package name comes from the ad data, because this class's getPackageName()
            // returns null. Example: a click url ending in "?id=7" is sent as "?id=7&" followed by
            // PARAM_DIRECT_OPEN and "=1" when that package is installed, and unchanged otherwise.
            if (isPackageInstalled(context, ad.getPackageName())) {
                url += "&" + AdConstants.PARAM_DIRECT_OPEN + "=1";
            }
            impressionTracker.sendUrl(url);
        }

        // enable click handling
        attachClickListener(view);

        return view;
    }

    @Override
    public String valueToString(Object value) {
        // Keeps null as null instead of turning it into the text "null".
        return value != null ? value.toString() : null;
    }

    @Override
    public void destroy() {
        // Only logs; nothing is released, and the shared executor and cache are left as they are.
        log.debug("destroy:" + ad);

    }

    /**
     * Builds the tracking wrapper first so every outcome, parameter errors included, goes through
     * it, then picks the source, cache/network or failure path.
     */
    @Override
    public void loadAd(final Context ctx, final Map<String, Object> params, final AdCallback<NativeAdBase> callback) {
        context = ctx;

        // read options
        options = AdHelper.parseOptions(params);

        // wrap the callback with the request tracker
        final AdRequestTracker tracker = new AdRequestTracker<>();
        final TrackedAdListener listener = AdHelper.createTrackedListener(AdHelper.getTrackingData(params), this);
        final AdCallback wrapper = new AdCallbackWrapper(tracker, listener, callback);
        tracker.start(this, AdHelper.getTimeout(params), wrapper, log);
        this.listener = wrapper;

        // read params
        expandable = AdHelper.isExpandable(params);
        impressionTracker = AdHelper.getImpressionTracker(params);

        // determine if direct open
        AdRequestConfig.AdRequestBuilder builder = AdHelper.getRequestBuilder(params);
        // With no builder, directOpen is false and there is no source.
        directOpen = builder != null && builder.directOpen;

        String placement = AdHelper.getPlacementId(params);
        String adId = AdHelper.getAdId(params);
        // An empty ad id is replaced by AdHelper.getFallbackId(); the result is both the cache key
        // and the ad id sent with the request.
        if (!TextUtil.isNotEmpty(adId)) {
            adId = AdHelper.getFallbackId(params);
        }
        String token = AdHelper.getExtraParam(params);
        final boolean useCache = AdHelper.isCacheEnabled(params);
        final long cacheTime = AdHelper.getCacheTimeout(params);
        final int cacheLimit = AdHelper.getCacheLimit(params);
        final String subType = AdHelper.getSubTypeKey(params);

        AdRequestConfig.AdSource source = builder != null ? builder.source : null;
        // A source ad takes priority and is delivered synchronously on the caller's thread; a null
        // result is reported as cached no-fill, with no cache or network attempt.
        if (source != null) {
            log.debug("loadAd");
            wrapper.onLoading(this);
            AppnextAdData ad = source.getAd();
            if (ad == null) {
                log.debug("onFailed  msg:No Fill");
                AdHelper.notifyFailed(AD_TYPE, wrapper, this, 1, AdConstants.ERROR_NO_FILL_CACHED, AdConstants.ERROR_NO_FILL_CACHED);
            } else {
                log.debug("onLoaded");
                this.ad = ad;
                AdHelper.notifyLoaded(AD_TYPE, wrapper, this);
            }
        } else if (!TextUtil.isEmpty(placement) && !TextUtil.isEmpty(adId) && !TextUtil.isEmpty(token)) {
            log.debug("loadAd");
            wrapper.onLoading(AppnextCachedNativeAd.this);

            // Copied to a final local so the task can capture it; adId is reassigned above and so
            // cannot be captured.
            final String profile = adId;
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    boolean loaded = false;
                    if (useCache) {
                        // load from cache
                        synchronized (lock) {
                            long loadTime = NativeAdCache.getLoadTime(context, profile);
                            AdTokenResponse response = NativeAdCache.getAd(context, profile);
                            long now = System.currentTimeMillis();
                            // The cached response counts only if its age is below cacheTime. For
                            // example, with cacheTime 600000 ms and a response saved 300000 ms
                            // ago, 300000 < 600000 and it is used; a missing response or an age of
                            // 600000 or more falls through to the network.
                            if (now - loadTime < cacheTime && response != null) {
                                // pick an ad from the cached response
                                AppnextAdData ad = NativeAdCache.selectAd(context, response, subType);
                                // A cached response with nothing selectable for subType also falls
                                // through to the network.
                                if (ad != null) {
                                    log.debug("onLoaded");
                                    AppnextCachedNativeAd.this.ad = ad;
                                    AdHelper.notifyLoaded(AD_TYPE, wrapper, AppnextCachedNativeAd.this);
                                    loaded = true;

                                    // mark the load time
                                    ad.setLoadTime(System.currentTimeMillis());
                                    // Writes the response back but not the load time, so the
                                    // freshness window still counts from the network fetch that
                                    // first stored it.
                                    NativeAdCache.saveAd(context, profile, response);
                                }
                            }
                        }
                    }
                    // nothing usable in the cache: request ads
                    if (!loaded) {
                        AdTokenResponse response = null;
                        String status = null;

                        // load from internet
                        int limit = useCache ? cacheLimit : options.getLimit();
                        // With caching on, the request asks for cacheLimit ads and selects by
                        // subType, so the rest can serve later loads; without caching, the options
                        // limit and the default sub type apply.
                        String subTypeKey = useCache ? subType : AdConstants.SUB_TYPE_DEFAULT;
                        try {
                            // Math.max keeps the count at least 1, so a limit of 0 or -3 requests
                            // 1 ad. An exception leaves response null, and its message becomes the
                            // failure text.
                            response = NativeAdCache.loadNativeAds(context, placement, profile, token, Math.max(1, limit));
                            status = NativeAdCache.getAdStatus(context, response);
                        } catch (Exception e) {
                            status = e.getMessage();
                        }

                        // Fails on a null response, a status other than STATUS_OK (compared
                        // ignoring case) or a ttl of 0 or less; all three report the same status
                        // text.
                        if (response == null || !AdConstants.STATUS_OK.equalsIgnoreCase(response.getStatus()) || response.getTtl() <= 0) {
                            // error response
                            log.debug("onFailed  msg:" + status);
                            AdHelper.notifyFailed(AD_TYPE, wrapper, AppnextCachedNativeAd.this, 1,
                                    status, status);
                        } else {
                            // pick an ad from the response
                            final AppnextAdData ad = NativeAdCache.selectAd(context, response, subTypeKey);
                            // A valid response with no selectable ad reports ERROR_LOAD_FAILED and
                            // caches nothing.
                            if (ad == null) {
                                String errorMsg = AdConstants.ERROR_LOAD_FAILED;
                                log.debug("onFailed  msg:" + errorMsg);
                                AdHelper.notifyFailed(AD_TYPE, wrapper, AppnextCachedNativeAd.this, 1, errorMsg, errorMsg);
                            } else {
                                log.debug("onLoaded");
                                AppnextCachedNativeAd.this.ad = ad;
                                AdHelper.notifyLoaded(AD_TYPE, wrapper, AppnextCachedNativeAd.this);

                                // mark the load time
                                ad.setLoadTime(System.currentTimeMillis());

                                // cache response
                                if (useCache) {
                                    // Load time and response are written together under the lock,
                                    // so a cache reader holding the same lock never sees one
                                    // without the other.
                                    synchronized (lock) {
                                        // save response to cache
                                        long now = System.currentTimeMillis();
                                        NativeAdCache.saveLoadTime(context, profile, now);
                                        NativeAdCache.saveAd(context, profile, response);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else {
            log.debug("onFailed  msg:Param Error");
            // Reported synchronously, with CODE_PARAMS as the error code.
            AdHelper.notifyFailed(AD_TYPE, wrapper, AppnextCachedNativeAd.this, AdConstants.CODE_PARAMS, AdConstants.ERROR_PARAMS, AdConstants.ERROR_PARAMS);
        }
    }

    /**
     * Replaces any existing click listener on the root view. Unless directOpen is set, a click
     * opens the ad's link with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK is needed because the stored
     * context need not be an Activity. The clicked callback fires either way, and failures in
     * either step are logged, not thrown.
     */
    public void attachClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!directOpen) {
                    try {
                        String link = getLinkUrl();
                        if (!TextUtil.isEmpty(link)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        log.error("onClick", e);
                    }
                }

                try {
                    if (listener != null) {
                        listener.onClicked(AppnextCachedNativeAd.this);
                    }
                } catch (Exception e) {
                    log.error("onClick", e);
                }
            }
        });
    }

    public void loadImageInto(Object source, View view) {
        // Only a non-empty String is loaded; null, an empty string or any other type leaves the
        // view untouched.
        if (source instanceof String && !TextUtil.isEmpty((String) source)) {
            String url = (String) source;
            ImageLoader loader = ImageLoader.getInstance();
            loader.load(url, ImageViewParams.of(view));
        }
    }

    @Override
    public Object getWideImage() {
        return ad != null ? ad.getImageUrl() : null;
    }

    @Override
    public Object getIconUrl() {
        return ad != null ? ad.getIconUrl() : null;
    }

    @Override
    public String getPackageName() {
        // Always null here; createView() reads the package from the ad data directly.
        return null;
    }

    @Override
    public String getLinkUrl() {
        return ad != null ? ad.getLinkUrl() : null;
    }

    @Override
    public String getButtonText() {
        return AdConstants.BUTTON_TEXT_DEFAULT;
    }

    @Override
    public String getTitle() {
        return ad != null ? ad.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return ad != null ? ad.getDescription() : null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getCategory() {
        return null;
    }

    public Double getStoreRating() {
        // A fixed 0.0 rather than null, so the rating slot is always given a number.
        return 0.0;
    }
}
