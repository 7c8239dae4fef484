/*
 * Turns a placement name into a loaded ad. loadAd looks up the placement's entry and instantiates
 * the adapter class it names by reflection. It builds the options map from the entry plus the
 * request's fields and shared objects, and starts the adapter with a RequestCallback. That
 * callback moves the load or fail answer onto the main thread, renders a native first, then tells
 * the listener. The single instance is tied to the application context, and a different one
 * rebuilds it and reloads the config.
 */
package com.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The screens' way to ads. A request names a placement; the ad config (AdConfig) names the
 * adapter class that loads it and its ids and options, which go with the request's own settings
 * into the options map the adapter reads (AdHelper). The answer reaches the AdListener on the
 * main thread; a loaded native is first rendered into the request's container with its layout.
 * Full-screen ads are shown by showAd.
 */
public class AdEvents {
    private static final Logger log = LoggerFactory.getLogger("AdEvents");
    private static AdEvents instance;
    private final Context context;
    private final AdConfig config;
    /**
     * One tracker per instance, handed to every request through the options map, so all adapters
     * share it.
     */
    private final ImpressionTracker impressionTracker = new ImpressionTracker();
    /**
     * Bound to the main looper; RequestCallback posts answers here when they arrive on another
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A screen's request: placement, ad size, and the container and layout of a native. */
    public static class AdRequest extends AdRequestConfig.AdRequestBuilder {
        final String placement;
        /**
         * Left at 0 when setSize is never called, and passed to the adapter as is.
         */
        int width;
        int height;
        ViewGroup container;
        AdViewBuilder nativeConfig;
        /**
         * These four default to true and reach the adapter under showAdMark, showLogo, autoPlay
         * and mute.
         */
        boolean showAdMark = true;
        boolean showLogo = true;
        boolean autoPlay = true;
        boolean mute = true;

        AdRequest(String placement) {
            this.placement = placement;
        }

        /**
         * Every setter writes into the one AdRequestBuilder made in the constructor, and build
         * returns that same object, so setter calls after build still change the request.
         */
        public static class Builder {
            private final AdRequestBuilder request;

            public Builder(Context context, String placement) {
                request = new AdRequestBuilder(placement);
            }

            public Builder setSize(int width, int height) {
                request.width = width;
                request.height = height;
                return this;
            }

            public Builder setContainer(ViewGroup container) {
                request.container = container;
                return this;
            }

            public Builder setNativeConfig(AdViewBuilder nativeConfig) {
                request.nativeConfig = nativeConfig;
                return this;
            }

            public Builder setShowAdMark(boolean show) {
                request.showAdMark = show;
                return this;
            }

            public Builder setShowLogo(boolean show) {
                request.showLogo = show;
                return this;
            }

            public Builder setAutoPlay(boolean autoPlay) {
                request.autoPlay = autoPlay;
                return this;
            }

            public Builder setMute(boolean mute) {
                request.mute = mute;
                return this;
            }

            public AdRequestBuilder build() {
                return request;
            }
        }

        /**
         * Adds nothing to Builder but its name, as do the three builders of AdRequestBuilder.
         */
        public static class PlacementBuilder extends Builder {
            public PlacementBuilder(Context context, String placement) {
                super(context, placement);
            }
        }
    }

    /** The same request under the name most screens use; each of its builders is AdRequest.Builder. */
    public static class AdRequestBuilder extends AdRequest {
        AdRequestBuilder(String placement) {
            super(placement);
        }

        public static class Builder extends AdRequest.Builder {
            public Builder(Context context, String placement) {
                super(context, placement);
            }
        }

        public static class ConfiguredRequestBuilder extends AdRequest.Builder {
            public ConfiguredRequestBuilder(Context context, String placement) {
                super(context, placement);
            }
        }

        public static class Request extends AdRequest.Builder {
            public Request(Context context, String placement) {
                super(context, placement);
            }
        }
    }

    /**
     * The config is loaded before AdRegistry.init, which receives it.
     */
    private AdEvents(Context context) {
        this.context = context;
        config = AdConfig.load(context);
        AdRegistry.init(context, config);
    }

    /**
     * Any Activity passed in is reduced to its application context, so all screens share one
     * instance; a different application context rebuilds it, reloading the config and
     * re-initialising AdRegistry.
     */
    public static synchronized AdEvents getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AdEvents(app);
        }
        return instance;
    }

    /** Loads the request's placement; the listener may be null. */
    public void loadAd(Context context, AdRequest request, AdListener listener) {
        JSONObject entry = config.getPlacement(request.placement);
        AdBase ad = null;
        try {
            // newInstance needs a public no-argument constructor; an empty or missing "adapter",
            // an unknown class or one that is not an AdBase lands in the catch and leaves ad null.
            ad = entry != null ? (AdBase) Class.forName(entry.optString("adapter")).newInstance() : null;
        } catch (Exception e) {
            log.error("adapter of " + request.placement, e);
        }
        // Made before the null check, so the no-placement failure also goes through the
        // main-thread path to the listener.
        RequestCallback callback = new RequestCallback(request, listener);
        if (ad == null) {
            // No adapter exists here, so the listener's onAdResult gets source 0, and the error
            // object is the placement name.
            callback.onFailed(null, AdConstants.CODE_PARAMS, AdConstants.ERROR_NO_PLACEMENT, request.placement);
            return;
        }
        // The entry is copied first, so the request's values put below replace same-named entry
        // keys; a "width" in the entry gives way to request.width.
        Map<String, Object> options = new HashMap<>();
        for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep their JSON type, which AdHelper checks: a "timeout" of 8000 is a Number
            // and is used, while "8000" as a string falls back to the default.
            options.put(key, entry.opt(key));
        }
        options.put("width", request.width);
        options.put("height", request.height);
        options.put("showAdMark", request.showAdMark);
        options.put("showLogo", request.showLogo);
        options.put("mute", request.mute);
        options.put(AdConstants.OPT_AUTO_PLAY, request.autoPlay);
        // Events of this request are reported under its placement name.
        options.put(AdConstants.OPT_TRACKING, request.placement);
        // The request, config and tracker travel as objects that AdHelper's getters cast back.
        options.put(AdConstants.OPT_REQUEST, request);
        options.put(AdConstants.OPT_CONFIG, config);
        options.put(AdConstants.OPT_IMPRESSION_TRACKER, impressionTracker);
        // 0 when the entry has no "source"; RequestCallback hands this value to onAdResult.
        ad.adType = entry.optInt("source");
        log.debug("loadAd placement:" + request.placement + " adapter:" + ad.getClass().getSimpleName());
        // Answers come back through callback on whatever thread the adapter uses.
        ad.loadAd(context, options, callback);
    }

    /** Renders a native into the request's container, or shows a full-screen ad. */
    public static void showAd(Context context, AdBase ad, AdRequest request) {
        // A null ad does nothing. show runs only when nothing was rendered, and AdBase.show does
        // nothing unless the adapter overrides it.
        if (ad != null && !render(request, ad)) {
            ad.show();
        }
    }

    /** Puts the native's view, made with the request's layout, into the request's container. */
    static boolean render(AdRequest request, AdBase ad) {
        // Without a container or a layout nothing renders, and showAd falls back to show.
        if (request == null || request.container == null || request.nativeConfig == null) {
            return false;
        }
        NativeAdBase nativeAd = ad instanceof NativeAdBase ? (NativeAdBase) ad : null;
        // A native list adapter renders only its first ad; a null or empty list renders nothing.
        if (ad instanceof NativeAdAdapter) {
            List<NativeAdBase> ads = ((NativeAdAdapter) ad).getNativeAds();
            nativeAd = ads != null && !ads.isEmpty() ? ads.get(0) : null;
        }
        View view = nativeAd != null
                ? nativeAd.createView(request.container.getContext(), request.nativeConfig.build(), request.container) : null;
        // createView may give null, and then the container keeps its old content.
        if (view == null) {
            return false;
        }
        // Cleared first, so a second render replaces the previous ad instead of stacking under it.
        request.container.removeAllViews();
        request.container.addView(view);
        return true;
    }

    /** Hands the answer to the listener on the main thread, after rendering a loaded native. */
    private class RequestCallback implements AdCallback<AdBase> {
        private final AdRequest request;
        private final AdListener listener;

        RequestCallback(AdRequest request, AdListener listener) {
            this.request = request;
            this.listener = listener;
        }

        /**
         * Runs inline when already on the main thread, keeping the caller's order; otherwise it is
         * posted and arrives later.
         */
        private void onMain(Runnable task) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                handler.post(task);
            }
        }

        @Override
        public void onLoaded(final AdBase ad) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // The render result is not checked, so the listener hears onAdLoaded even when
                    // nothing was drawn, as with a full-screen ad; a null error in onAdResult
                    // marks success.
                    render(request, ad);
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                        listener.onAdResult(ad, ad.adType, request.placement, null);
                    }
                }
            });
        }

        @Override
        public void onFailed(final AdBase ad, final int errorCode, final String errorMsg, final Object error) {
            // Logged on the calling thread, before the hop to the main thread.
            log.debug("onFailed placement:" + request.placement + " code:" + errorCode + " msg:" + errorMsg);
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdFailed(ad, errorCode, errorMsg, error);
                        // ad is null on the no-placement path, hence source 0 there.
                        listener.onAdResult(ad, ad != null ? ad.adType : 0, request.placement, errorMsg);
                    }
                }
            });
        }

        /** A full-screen ad is released once closed. */
        @Override
        public void onDismissed(AdBase ad) {
            ad.destroy();
        }

        // the other events are reported by the adapter's TrackedAdListener
        @Override
        public void onLoading(AdBase ad) {
        }

        @Override
        public void onRewarded(AdBase ad, Reward reward) {
        }

        @Override
        public void onBind(AdBase ad) {
        }

        @Override
        public void onShown(AdBase ad) {
        }

        @Override
        public void onImpression(AdBase ad) {
        }

        @Override
        public void onClicked(AdBase ad) {
        }

        @Override
        public void onLeaveApp(AdBase ad) {
        }

        @Override
        public void onExpired(AdBase ad) {
        }
    }
}
