/*
 * Serves a link ad whose only content is a click URL read from the ad data in the options. Loading
 * does no network work: it succeeds when that URL is non-empty and fails otherwise. A click opens
 * the URL in an external viewer. loadAd must run before handleClick, because it sets the context,
 * the wrapped callback and the ad data that the click path reads.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class AdAdapter2 extends AdAdapterBase {
    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.TAG_LINK_AD);
    private Context context;
    private AdData adData;
    private AdCallback<AdAdapterBase> loader;

    @Override
    public void destroy() {
        LOG.debug("destroy:" + adData);
    }

    @Override
    public void loadAd(Context context, final Map<String, Object> options, final AdCallback<AdAdapterBase> listener) {
        this.context = context;
        this.sourceData = AdHelper.getAdData(options);
        final AdRequestTracker requestTracker = new AdRequestTracker();
        final TrackedAdListener trackerListener = AdHelper.createTrackedListener(AdHelper.getTrackingData(options), this);
        // The wrapper receives every lifecycle event, so the request tracker, the tracking
        // listener and the caller's listener all see each loading, loaded, failed and clicked
        // call.
        final AdCallback<AdAdapterBase> loaderListener = new AdCallbackWrapper<AdAdapterBase>(requestTracker, trackerListener, listener);
        this.loader = loaderListener;
        this.adData = AdHelper.getAdData(options);
        LOG.debug("loadAd");
        loaderListener.onLoading(this);
        // getUrl returns null when no ad data was in the options, so a missing ad also fails here
        // as an empty URL.
        if (StringUtils.isEmpty(this.getUrl())) {
            LOG.debug("onFailed msg:url is empty");
            AdHelper.notifyFailed(adType, loaderListener, this, AdConstants.CODE_PARAMS, "url is empty", null);
        } else {
            LOG.debug("onLoaded");
            AdHelper.notifyLoaded(adType, loaderListener, this);
        }
    }

    @Override
    public void handleClick(){
        try {
            final Uri uri = Uri.parse(this.getUrl());
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LOG.debug("onClicked");
            loader.onClicked(AdAdapter2.this);
        } catch (Exception e) {
            LOG.error("click: ", e);
        }
    }

    public String getUrl() {
        return adData != null ? adData.getClickUrl() : null;
    }
}
