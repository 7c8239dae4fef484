/*
 * Wraps one AppnextAd for display. The ad either comes from loadAd(), which requests a single ad
 * through a new AppnextAPI, or is passed in together with an API by another loader. createView()
 * binds the ad's fields into a holder from the binder. Impressions, clicks and privacy taps are
 * reported to the AppnextAPI, and impressions and clicks also go to the tracking wrapper that
 * loadAd() installs. setupAdInfo() runs whenever an ad becomes available, so country and eCPM are
 * recorded. loadAd() must be called before the view is shown, since the impression and click paths
 * use adCallback.
 */
package com.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Native ad backed by one AppnextAd. A no-arg instance requests a single ad in loadAd() and owns the
 * AppnextAPI it creates. An instance from the protected constructor wraps an ad someone else
 * fetched and is marked external, so destroy() leaves the shared api alone.
 */
public class AppnextNativeAd extends NativeAdBase {
    private static final Logger log = LoggerFactory.getLogger(AdConstants.TAG_NATIVE_AD);
    /**
     * Created by loadAd() or shared through the constructor; clicks, impressions and privacy taps
     * all go through it.
     */
    private AppnextAPI appnextApi;
    private AppnextAd appnextAd;
    /**
     * Tracking wrapper from loadAd(); null until then.
     */
    private AdCallback<NativeAdBase> adCallback;
    private boolean expandable = true;
    private boolean detailed = true;
    /**
     * True only for constructor-supplied ads; destroy() then leaves appnextApi running for the
     * loader that owns it.
     */
    private final boolean external;

    public AppnextNativeAd() {
        this.external = false;
    }

    /**
     * Throws IllegalArgumentException for a null ad. Options are parsed here too, so the instance
     * has them even if loadAd() is never called.
     */
    protected AppnextNativeAd(Map<String, Object> params, AppnextAPI api, AppnextAd ad) {
        if (ad == null) {
            throw new IllegalArgumentException(AdConstants.ERROR_NULL_AD);
        }
        this.options = AdHelper.parseOptions(params);
        readOptions(params);
        appnextApi = api;
        appnextAd = ad;

        setupAdInfo();
        external = true;
    }
    /**
     * Called from both the constructor and loadAd(), so loadAd() overwrites the constructor's
     * values with its own params.
     */
    private void readOptions(Map<String, Object> params) {
        // read params
        expandable = AdHelper.isExpandable(params);
        detailed = AdHelper.isDetailed(params);
    }

    /**
     * Replaces info with a fresh object each time; it must run after appnextAd is set, since
     * getCountry() and getEcpmText() return null without it.
     */
    private void setupAdInfo() {
        // setup info
        info = AdHelper.createInfo();
        info.setCountry(getCountry());
        info.setEcpmText(getEcpmText());
    }

    /**
     * Returns null unless an ad is present, the binder gives a holder and the holder has a root
     * view; every slot after that is optional.
     */
    @Override
    public View createView(Context ctx, NativeViewBinder binder, ViewGroup parent) {
        AppnextAd ad = appnextAd;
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

        TextView categoryView = (TextView) holder.getFirstTextView();
        if (categoryView != null) {
            categoryView.setText(getCategory());
        }

        TextView secondaryTextView = (TextView) holder.getSecondTextView();
        if (secondaryTextView != null) {
            secondaryTextView.setText(getSecondaryText());
        }
        
        View privacy = holder.getPrivacyView();
        if (privacy != null) {
            // An ImageView shows the privacy icon as its image; any other view gets the icon as
            // its background.
            if (privacy instanceof ImageView) {
                ((ImageView) privacy).setImageResource(R.drawable.ad_appnext_privacy);
            } else {
                privacy.setBackgroundResource(R.drawable.ad_appnext_privacy);
            }
            privacy.setOnClickListener(privacyClickListener);
        }

        if (holder.getRatingView() != null) {
            holder.setRating(getStoreRating());
        }

        View coverView = holder.getImageView();
        if (coverView instanceof ImageView) {
            loadImageInto(getWideImage(), coverView);
            coverView.setVisibility(View.VISIBLE);
        }

        // notify bound
        AdHelper.notifyBound(AD_TYPE, adCallback, this);

        // enable impression tracking
        AdHelper.trackImpression(log, AD_TYPE, view, this, adCallback, expandable,
                new View.OnAttachStateChangeListener() {
                    // Reports the impression to the AppnextAPI first and then to the wrapper; it
                    // uses adCallback, so loadAd() must have run.
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        appnextApi.adImpression(appnextAd);
                        log.debug("adImpression");
                        adCallback.onImpression(AppnextNativeAd.this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // do nothing
                    }
                });

        // enable click handling
        attachClickListener(view);
        return view;
    }

    @Override
    public String valueToString(Object value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public void destroy() {
        log.debug("destroy:" + appnextAd + " external:" + external);
        // Finishes the API only when this instance created it; for external ads,
        // AppnextNativeListLoader.destroy() finishes the shared API.
        if (appnextApi != null && !external) {
            appnextApi.finish();
        }
    }

    @Override
    public void loadAd(final Context ctx, final Map<String, Object> params, final AdCallback<NativeAdBase> callback) {
        // read options
        options = AdHelper.parseOptions(params);

        // wrap the callback with the request tracker
        final AdRequestTracker tracker = new AdRequestTracker<>();
        final TrackedAdListener listener = AdHelper.createTrackedListener(AdHelper.getTrackingData(params), this);
        final AdCallback wrapper = new AdCallbackWrapper(tracker, listener, callback);
        tracker.start(this, AdHelper.getTimeout(params), wrapper, log);
        this.adCallback = wrapper;

        // read params
        readOptions(params);

        // check the appnext library is present
        if (!AdHelper.isLibraryAvailable()) {
            log.debug("onFailed library not exist");
            AdHelper.notifyFailed(AD_TYPE, wrapper, this, 6,
                    AdConstants.ERROR_LIBRARY_MISSING, AdConstants.ERROR_LIBRARY_MISSING);
            return;
        }

        // load native
        String adProfile = AdHelper.getAdId(params);
        // With an ad supplied by the constructor, no request is made and no loading or loaded
        // event is raised here; loadAd() then only installs options and the callback.
        final AppnextAd ad = appnextAd;
        if (ad == null) {
            final AppnextAPI api = new AppnextAPI(ctx, adProfile);
            // The listener is set before loadAds(), so the response always has a handler.
            api.setAdListener(new AppnextAPI.AppnextAdListener() {
                @Override
                public void onAdsLoaded(ArrayList<AppnextAd> adList) {
                    // Only the first ad is used even if more arrive; a null or empty list is
                    // reported as no fill.
                    if (adList != null && adList.size() > 0) {
                        log.debug("onAdsLoaded");
                        appnextAd = adList.get(0);
                        setupAdInfo();
                        wrapper.onLoaded(AppnextNativeAd.this);
                    } else {
                        log.debug("onAdsLoadedError:" + AdConstants.ERROR_NO_FILL);
                        wrapper.onFailed(AppnextNativeAd.this,
                                1,
                                AdConstants.ERROR_NO_FILL, AdConstants.ERROR_NO_FILL);
                    }
                }

                @Override
                public void onError(String error) {
                    log.debug("onError:" + error);
                    wrapper.onFailed(AppnextNativeAd.this,
                            1,
                            error, error);
                }
            });
            log.debug("loadAd adId:" + adProfile);
            // Requests exactly one ad. onLoading follows the request call, and tracker.complete()
            // is called right away rather than when the ad arrives.
            api.loadAds(new AppnextAdRequest().setCount(1));
            wrapper.onLoading(this);
            tracker.complete();
            appnextApi = api;
        }
    }

    public void attachClickListener(View view) {
        view.setOnClickListener(clickListener);
    }

    /**
     * Shared by every view this ad binds. It does nothing until both the API and the ad exist;
     * otherwise it reports the click to the AppnextAPI and then to adCallback.
     */
    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appnextApi != null && appnextAd != null) {
                appnextApi.adClicked(appnextAd);
                log.debug("adClicked");
                adCallback.onClicked(AppnextNativeAd.this);
            }
        }
    };

    /**
     * Reports the tap only to the AppnextAPI; no callback event is raised.
     */
    final View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appnextApi != null && appnextAd != null) {
                appnextApi.privacyClicked(appnextAd);
                log.debug("privacyClicked");
            }
        }
    };
    public void loadImageInto(Object source, View view) {
        // Any String, including an empty one, is passed to the loader; other types are ignored.
        if (source instanceof String) {
            String url = (String) source;
            ImageLoader loader = ImageLoader.getInstance();
            loader.load(url, ImageViewParams.of(view));
        }
    }

    @Override
    public Object getWideImage() {
        return appnextAd != null ? appnextAd.getImageURLWide() : null;
    }

    @Override
    public Object getIconUrl() {
        return appnextAd != null ? appnextAd.getImageURL() : null;
    }

    @Override
    public String getPackageName() {
        return appnextAd != null ? appnextAd.getAdPackage() : null;
    }

    @Override
    public String getLinkUrl() {
        // Always null; this class handles clicks only through appnextApi.adClicked().
        return null;
    }

    @Override
    public String getButtonText() {
        return appnextAd != null ? appnextAd.getButtonText() : null;
    }

    @Override
    public String getTitle() {
        return appnextAd != null ? appnextAd.getAdTitle() : null;
    }

    @Override
    public String getDescription() {
        return appnextAd != null ? appnextAd.getAdDescription() : null;
    }

    public String getCategory() {
        return null;
    }

    public String getCountry() {
        return appnextAd != null ? appnextAd.getCountry() : null;
    }

    public String getEcpmText() {
        try {
            // Float.toString gives, for example, "1.25" for 1.25f; any exception from the SDK
            // yields null.
            return appnextAd != null ? Float.toString(appnextAd.getECPM()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getSecondaryText() {
        return null;
    }

    public Double getStoreRating() {
        // Parses the SDK's rating text, for example "4.5" to 4.5; missing or unparsable text gives
        // null rather than 0.
        if (appnextAd != null && appnextAd.getStoreRating() != null) {
            try {
                return Double.parseDouble(appnextAd.getStoreRating());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
