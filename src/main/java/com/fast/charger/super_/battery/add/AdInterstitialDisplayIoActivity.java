/*
 * Displays one interstitial from an AdItem carried in the launch intent and reports its lifecycle
 * as app-local broadcasts. start builds that intent. Receivers register with addActions and read
 * the ad and request id back with getAdItem and getRequestId, since each broadcast carries a copy
 * of the launch extras. A tap on the image sends click and then closes the screen, so a dismiss
 * follows each click; the close button only closes.
 */
package com.fast.charger.super_.battery.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ads.AdItem;
import com.ads.ImageLoader;
import com.ads.ImageViewParams;
import com.fast.charge.pro.R;

/**
 * Shows one fetched interstitial full screen. Tells the app, by broadcasts that carry the ad and
 * its request id: impression when first shown, click when the ad is tapped (the screen then
 * closes), dismiss when the screen closes.
 */
public class AdInterstitialDisplayIoActivity extends Activity {
    private static final String EXTRA_AD_ITEM = "ad_item";
    private static final String EXTRA_REQUEST_ID = "request_id";

    public static void start(Context context, AdItem item, String requestId) {
        // FLAG_ACTIVITY_NEW_TASK lets this screen start from a non-activity context such as the
        // application.
        Intent intent = new Intent(context, AdInterstitialDisplayIoActivity.class)
                .putExtra(EXTRA_AD_ITEM, item)
                .putExtra(EXTRA_REQUEST_ID, requestId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static AdItem getAdItem(Intent intent) {
        return intent != null ? (AdItem) intent.getSerializableExtra(EXTRA_AD_ITEM) : null;
    }

    public static String getRequestId(Intent intent) {
        return intent != null ? intent.getStringExtra(EXTRA_REQUEST_ID) : null;
    }

    /**
     * Each action is prefixed with the package name so it cannot match another app's action, e.g.
     * package.interstitial.CLICK.
     */
    public static String getImpressionAction(Context context) {
        return context.getPackageName() + ".interstitial.IMPRESSION";
    }

    public static String getClickAction(Context context) {
        return context.getPackageName() + ".interstitial.CLICK";
    }

    public static String getDismissAction(Context context) {
        return context.getPackageName() + ".interstitial.DISMISS";
    }

    /**
     * Adds all three actions to the given filter and returns that same filter, so the call can be
     * chained.
     */
    public static IntentFilter addActions(Context context, IntentFilter filter) {
        filter.addAction(getImpressionAction(context));
        filter.addAction(getClickAction(context));
        filter.addAction(getDismissAction(context));
        return filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdItem item = getAdItem(getIntent());
        // Without an ad the screen closes at once. onDestroy then sends no dismiss, because it
        // checks the same item.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_ad_interstitial);
        ImageView image = findViewById(R.id.interstitial_image);
        ImageLoader.getInstance().load(item.getCreative().getImageUrl(), ImageViewParams.of(image));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(getClickAction(AdInterstitialDisplayIoActivity.this));
                finish();
            }
        });
        findViewById(R.id.interstitial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the first creation reports an impression; a recreation, such as after rotation,
        // passes a saved state and stays silent.
        if (savedInstanceState == null) {
            report(getImpressionAction(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a recreation, so a rotation sends no dismiss.
        if (isFinishing() && getAdItem(getIntent()) != null) {
            report(getDismissAction(this));
        }
    }

    private void report(String action) {
        // setPackage keeps the broadcast inside this app, and putExtras copies the launch extras,
        // including the ad and the request id.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtras(getIntent()));
    }
}
