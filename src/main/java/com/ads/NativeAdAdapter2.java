/*
 * Presents a native ad built from ad data passed in the options, optionally tied to an APK
 * pre-downloaded into the app cache. loadAd fails when there is no data or any blacklisted package
 * is installed. When the ad has a valid APK and downloads are allowed, loading succeeds only once
 * that file is already present; otherwise it starts a download and reports not ready, so a later
 * load can succeed. createView fills the binder's views, reports bound, starts impression tracking
 * and attaches a click listener that installs the downloaded APK or else opens the click URL. The
 * content getters return null before ad data is set.
 */
package com.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class NativeAdAdapter2 extends NativeAdBase {
    private static final Logger LOG = LoggerFactory.getLogger(AdConstants.TAG_NATIVE_AD);
    private Context context;
    private AdData adData;
    private AdCallback<NativeAdBase> loader;
    /**
     * Replaced from the options on each load and passed on to impression tracking.
     */
    private boolean autoPlay = true;

    @Override
    public View createView(final Context context, final NativeViewBinder viewBinder, final ViewGroup adViewContainer) {
        View adView = null;
        // Returns null when there is no ad data, the binder gives no holder, or the holder has no
        // root view.
        if (adData != null) {
            final NativeViewHolder viewHolder = viewBinder.createViewHolder(adViewContainer);
            if (viewHolder != null) {
                adView = viewHolder.getRootView();
                if (adView != null) {
                    final View mediaView = viewHolder.getImageView();
                    if (mediaView != null) {
                        loadImage(getWideImage(), mediaView);
                    }
                    // The title, button, description, body and sponsor views are cast to TextView,
                    // so a binder that supplies another view type for any of them throws
                    // ClassCastException.
                    final TextView titleView = (TextView) viewHolder.getTitleView();
                    if (titleView != null) {
                        titleView.setText(getTitle());
                    }
                    final TextView callToActionView = (TextView) viewHolder.getButtonView();
                    if (callToActionView != null) {
                        callToActionView.setText(getButtonText());
                    }
                    final TextView descriptionView = (TextView) viewHolder.getDescriptionView();
                    if (descriptionView != null) {
                        descriptionView.setText(getDescription());
                    }
                    final TextView bodyView = (TextView) viewHolder.getBodyView();
                    if (bodyView != null) {
                        bodyView.setText(getBody());
                    }
                    final TextView sponsorView = (TextView) viewHolder.getSponsorView();
                    if (sponsorView != null) {
                        sponsorView.setText(getSponsor());
                    }
                    if (viewHolder.getRatingView() != null) {
                        viewHolder.setRating(getStarRating());
                    }
                    final View iconView = viewHolder.getIconView();
                    // The icon is loaded and made visible only when the icon view is an ImageView.
                    if (iconView instanceof ImageView) {
                        loadImage(getIconUrl(), iconView);
                        iconView.setVisibility(View.VISIBLE);
                    }
                    AdHelper.notifyBound(adType, loader, this);
                    AdHelper.trackImpression(LOG, adType, adView, this, loader, autoPlay);
                    bindClickListener(adView);
                }
            }
        }
        return adView;
    }

    @Override
    public String valueToString(Object value) {
        return value != null ? value.toString() : null;
    }

    @Override
    public void destroy() {
        LOG.debug("destroy:" + adData);
    }

    @Override
    public void loadAd(Context context, final Map<String, Object> options, final AdCallback<NativeAdBase> listener) {
        this.context = context;
        this.sourceData = AdHelper.getAdData(options);
        final AdRequestTracker requestTracker = new AdRequestTracker();
        final TrackedAdListener trackerListener = AdHelper.createTrackedListener(AdHelper.getTrackingData(options), this);
        final AdCallback<NativeAdBase> loaderListener = new AdCallbackWrapper<NativeAdBase>(requestTracker, trackerListener, listener);
        this.loader = loaderListener;
        this.autoPlay = AdHelper.isAutoPlay(options);
        this.adData = AdHelper.getAdData(options);
        LOG.debug("loadAd");
        loaderListener.onLoading(this);
        if (adData == null) {
            LOG.debug("onFailed");
            AdHelper.notifyFailed(adType, loaderListener, this, AdConstants.CODE_PARAMS, AdConstants.MSG_NO_AD_DATA, null);
        } else {
            boolean inBlackList = false;
            // A single installed package from the blacklist is enough to fail the load.
            if (adData.getBlacklist() != null && adData.getBlacklistCount() > 0) {
                for (final String pkg : adData.getBlacklist()) {
                    if (AdPolicy.isPackageInstalled(this.context, pkg)) {
                        inBlackList = true;
                        break;
                    }
                }
            }
            if (inBlackList) {
                LOG.debug("onFailed BlackList");
                AdHelper.notifyFailed(adType, loaderListener, this, 1, "BlackList", "BlackList");
            } else if (AdHelper.isValidApk(adData.getApkInfo()) && AdPolicy.isDownloadAllowed(this.context, true)
                    && getApkPath(this.context, this.adData) != null) {
                final String tempPath = getApkPath(this.context, this.adData);
                final byte downloadStatus = Downloader.getInstance().getStatus(adData.getApkInfo().getUrl(), tempPath);
                // Ready if the downloader reports completed or a file already sits at the path,
                // for example one left from an earlier run.
                final boolean ok = downloadStatus == Downloader.STATUS_COMPLETED || new File(tempPath).exists();
                if (!ok) {
                    // A download starts only when none is known or the last one errored; a
                    // download in progress keeps running, and this load still fails as NotReady.
                    if (downloadStatus == Downloader.STATUS_NONE || downloadStatus == Downloader.STATUS_ERROR) {
                        Downloader.getInstance()
                                .create(adData.getApkInfo().getUrl())
                                .setPath(tempPath)
                                .setTag(adData)
                                .ignoreProgress()
                                .setRetryTimes(adData.getApkInfo().getRetryTimes())
                                .setListener(new DownloadListener() {
                                    @Override
                                    protected void error(DownloadTask task, Throwable e) {
                                        LOG.debug("error:" + e.getMessage());
                                    }

                                    @Override
                                    protected void completed(DownloadTask task) {
                                        LOG.debug("completed");
                                    }

                                    @Override
                                    protected void warn(DownloadTask task) {
                                        LOG.debug("warn");
                                    }
                                })
                                .start();
                    }
                    LOG.debug("onFailed NotReady");
                    AdHelper.notifyFailed(adType, loaderListener, this, 1, "NotReady", "NotReady");
                } else {
                    LOG.debug("onLoaded");
                    AdHelper.notifyLoaded(adType, loaderListener, this);
                }
            } else {
                LOG.debug("onLoaded");
                AdHelper.notifyLoaded(adType, loaderListener, this);
            }
        }
    }

    public void bindClickListener(final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String apkPath;
                // The APK is used only when downloads are still allowed and the downloader reports
                // this path as completed; otherwise apkPath becomes null.
                if (AdHelper.isValidApk(adData.getApkInfo()) && AdPolicy.isDownloadAllowed(context, true)) {
                    apkPath = getApkPath(context, adData);
                    if (apkPath != null && Downloader.getInstance().getStatus(adData.getApkInfo().getUrl(), apkPath) != Downloader.STATUS_COMPLETED) {
                        apkPath = null;
                    }
                } else {
                    apkPath = null;
                }
                // Because the click path requires completed status while loading also accepts an
                // existing file, a file left from an earlier run with an unknown status falls back
                // to opening the click URL.
                if (!StringUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                    AdHelper.installApk(context, apkPath);
                } else {
                    try {
                        final String clickUrl = getLinkUrl();
                        if (!StringUtils.isEmpty(clickUrl)) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        LOG.error("onClick", e);
                    }
                }
                // onClicked is reported whichever path ran, even if opening the URL failed.
                try {
                    if (loader != null) {
                        loader.onClicked(NativeAdAdapter2.this);
                    }
                } catch (Exception e) {
                    LOG.error("onClick", e);
                }
            }
        });
    }

    /**
     * Builds cache directory + APK name + suffix and returns it only if its canonical form stays
     * inside the cache directory; a name such as "../x" resolves outside and gives null, as does
     * an IOException.
     */
    private static String getApkPath(final Context context, final AdData adData) {
        final String cacheDir = context.getCacheDir().getAbsolutePath();
        final String path = cacheDir + File.separator + adData.getApkInfo().getName() + AdConstants.APK_FILE_SUFFIX;
        try {
            final String base = new File(cacheDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    public void loadImage(Object image, View view) {
        // Only non-empty String URLs are loaded; other values leave the view untouched.
        if (image instanceof String && !StringUtils.isEmpty((String) image)) {
            final String url = (String) image;
            ImageLoader.getInstance().load(url, ImageViewParams.of(view));
        }
    }

    @Override
    public Object getIconUrl() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public Object getWideImage() {
        return adData != null ? adData.getImageUrl() : null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return adData != null ? adData.getClickUrl() : null;
    }

    @Override
    public String getDescription() {
        return adData != null ? adData.getDescription() : null;
    }

    @Override
    public String getTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getButtonText() {
        return adData != null ? adData.getCallToAction() : null;
    }

    public String getSponsor() {
        return null;
    }

    public Double getStarRating() {
        return 0d;
    }

    public String getBody() {
        return null;
    }
}
