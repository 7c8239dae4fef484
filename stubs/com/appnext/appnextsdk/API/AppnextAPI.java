package com.appnext.appnextsdk.API;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Appnext SDK's native ad API (an outside ad network). It has no ads of its own:
 * loadAds answers with the ads handed to serve(placementId, ad) for its placement, each served
 * once, and with an empty list (no fill) when none is left. Impressions and clicks are kept in
 * reports(); a click opens the ad's store page. Answers arrive on the main thread.
 */
public class AppnextAPI {
    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }

    private static final Map<String, ArrayDeque<AppnextAd>> inventory = new HashMap<>();
    private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final Context context;
    private final String placementId;
    private AppnextAdListener listener;
    private boolean finished;

    public AppnextAPI(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Gives the stand-in one ad to serve for the placement. */
    public static synchronized void serve(String placementId, AppnextAd ad) {
        if (!inventory.containsKey(placementId)) {
            inventory.put(placementId, new ArrayDeque<AppnextAd>());
        }
        inventory.get(placementId).add(ad);
    }

    /** Impression and click reports received so far, as "impression:package" / "click:package". */
    public static List<String> reports() {
        return reports;
    }

    private static synchronized ArrayList<AppnextAd> take(String placementId, int count) {
        ArrayList<AppnextAd> ads = new ArrayList<>();
        ArrayDeque<AppnextAd> queue = inventory.get(placementId);
        while (queue != null && !queue.isEmpty() && ads.size() < count) {
            ads.add(queue.poll());
        }
        return ads;
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        final ArrayList<AppnextAd> ads = take(placementId, request.getCount());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!finished && listener != null) {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }

    public void adImpression(AppnextAd ad) {
        reports.add("impression:" + ad.getAdPackage());
    }

    public void adClicked(AppnextAd ad) {
        reports.add("click:" + ad.getAdPackage());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.getAdPackage()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void privacyClicked(AppnextAd ad) {
        reports.add("privacy:" + ad.getAdPackage());
    }

    /** Ends this api: answers still on their way are dropped. */
    public void finish() {
        finished = true;
        listener = null;
    }
}
