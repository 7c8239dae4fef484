/*
 * Fetches an interstitial from a remote ad service on a background thread, keeps the first
 * returned item, and shows it in a dedicated activity. The activity reports impression, click and
 * dismiss events by broadcast. show registers the receiver, which accepts only broadcasts for this
 * item and request id, forwards each event to the wrapped callback, sends the impression tracking
 * URL, opens the click URL, and unregisters itself on dismiss. show does nothing until loadAd has
 * reported loaded.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.fast.charger.super_.battery.add.AdInterstitialDisplayIoActivity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InterstitialAdLoader extends AdAdapter {
    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.TAG_INTERSTITIAL_AD);
    private Context context;
    private String requestId;
    private AdItem adItem;
    private AdFetchResult adResponse;
    private AdCallback<AdAdapter> loader;
    private ImpressionTracker tracker;
    /**
     * One cached thread pool is shared by all instances, and each load submits one task to it.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("onReceive intent:" + intent);
            }
            do {
                // Broadcasts arriving before a successful load are ignored.
                if (adItem == null || requestId == null) {
                    break;
                }
                final AdItem item = AdInterstitialDisplayIoActivity.getAdItem(intent);
                final String reqId = AdInterstitialDisplayIoActivity.getRequestId(intent);
                // Only broadcasts carrying this loader's item and current request id are acted on,
                // so events from other interstitials shown through the same activity are skipped.
                if (!adItem.isSameAs(item) || !requestId.equals(reqId)) {
                    break;
                }
                final String action = intent != null ? intent.getAction() : null;
                // The three action checks are independent ifs that compare against action strings
                // the activity derives from the context.
                if (AdInterstitialDisplayIoActivity.getImpressionAction(InterstitialAdLoader.this.context).equals(action)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("onImpression");
                    }
                    AdHelper.notifyImpression(adType, loader, InterstitialAdLoader.this);
                    final String impUrl = adItem.getCreative().getTracking().getImpressionUrl();
                    if (tracker != null) {
                        // The impression URL is sent only when options supplied an impression
                        // tracker.
                        tracker.sendUrl(impUrl);
                    }
                }
                if (AdInterstitialDisplayIoActivity.getClickAction(InterstitialAdLoader.this.context).equals(action)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("onClicked");
                    }
                    AdHelper.notifyClicked(adType, loader, InterstitialAdLoader.this);
                    final String clickUrl = adItem.getCreative().getTracking().getClickUrl();
                    if (!StringUtils.isEmpty(clickUrl)) {
                        final Intent clickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        InterstitialAdLoader.this.context.startActivity(clickIntent);
                    }
                }
                if (AdInterstitialDisplayIoActivity.getDismissAction(InterstitialAdLoader.this.context).equals(action)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("onDismissed");
                    }
                    AdHelper.notifyDismissed(adType, loader, InterstitialAdLoader.this);
                    // Unregistering on dismiss lets a later show register the receiver again.
                    DeviceInfo.unregisterReceiver(InterstitialAdLoader.this.context.getApplicationContext(), receiver);
                }
            } while (false);
        }
    };

    @Override
    public void destroy() {
        LOG.debug("destroy:" + adItem);
        DeviceInfo.unregisterReceiver(context.getApplicationContext(), receiver);
    }

    @Override
    public void loadAd(Context context, final Map<String, Object> options, final AdCallback<AdAdapter> listener) {
        this.context = context;
        this.sourceData = AdHelper.getAdData(options);
        final AdRequestTracker requestTracker = new AdRequestTracker();
        final TrackedAdListener trackerListener = AdHelper.createTrackedListener(AdHelper.getTrackingData(options), this);
        final AdCallback<AdAdapter> loaderListener = new AdCallbackWrapper<AdAdapter>(requestTracker, trackerListener, listener);
        this.loader = loaderListener;
        this.tracker = AdHelper.getImpressionTracker(options);
        final AdConfig adConfig = AdHelper.getAdConfig(options);
        final String publisherId = adConfig.getPublisherId();
        final String appId = adConfig.getAppId();
        final String apiKey = adConfig.getApiKey();
        final String placementId = AdHelper.getPlacementId(options);
        // All four values must be non-empty; otherwise failure is reported right away and nothing
        // is fetched.
        if (StringUtils.isEmpty(publisherId) || StringUtils.isEmpty(appId)
                || StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(placementId)) {
            LOG.debug("onFailed  msg:Param Error");
            AdHelper.notifyFailed(adType, loaderListener, this, AdConstants.CODE_PARAMS, AdConstants.ERROR_PARAMS, AdConstants.ERROR_PARAMS);
        } else {
            LOG.debug("loadAd");
            loaderListener.onLoading(this);
            // A new request id for each load means broadcasts tied to an earlier load no longer
            // match.
            requestId = AdHelper.newRequestId();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    String msg;
                    AdFetchResult result = null;
                    try {
                        // msg is set as follows: a null result gives no-response; a non-success
                        // status gives the server message, or the failed status if that message is
                        // empty; success with zero items gives no-ads; an exception gives its
                        // message.
                        result = AdFetcher.fetch(context, publisherId, appId, apiKey, placementId);
                        if (result == null) {
                            msg = AdConstants.STATUS_NO_RESPONSE;
                        } else if (!AdConstants.STATUS_SUCCESS.equalsIgnoreCase(result.getStatus())) {
                            msg = !StringUtils.isEmpty(result.getMessage()) ? result.getMessage() : AdConstants.STATUS_FAILED;
                        } else {
                            final AdFetchItem adItems = result.getData();
                            msg = adItems != null && adItems.getCount() > 0 ? AdConstants.STATUS_SUCCESS : AdConstants.STATUS_NO_ADS;
                        }
                    } catch (Exception e) {
                        msg = e.getMessage();
                    }
                    // failed is computed apart from msg. For example, success with a count of 0
                    // fails with the no-ads message, and an exception leaves result null, so it
                    // fails with the exception text.
                    final boolean failed = result == null || !AdConstants.STATUS_SUCCESS.equalsIgnoreCase(result.getStatus()) ||
                            result.getData() == null || result.getData().getCount() <= 0;
                    if (!failed) {
                        // Only the first returned item is kept.
                        final AdItem item = result.getData().getItems().get(0);
                        LOG.debug("onLoaded");
                        // These fields are written, and loaded is notified, on the executor thread
                        // rather than the caller's thread.
                        adResponse = result;
                        adItem = item;
                        AdHelper.notifyLoaded(adType, loaderListener, InterstitialAdLoader.this);
                    } else {
                        LOG.debug("onFailed  msg:" + msg);
                        AdHelper.notifyFailed(adType, loaderListener, InterstitialAdLoader.this, 1, msg,
                                msg);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        LOG.debug("show loaded:" + (adItem != null));
        if (adItem != null) {
            // The receiver is registered before the activity starts, so its first broadcasts are
            // not missed.
            DeviceInfo.registerReceiver(context.getApplicationContext(), receiver, AdInterstitialDisplayIoActivity.addActions(context, new IntentFilter()));
            AdInterstitialDisplayIoActivity.start(context, adItem, requestId);
            AdHelper.notifyShowing(adType, loader, this);
        }
    }
}
