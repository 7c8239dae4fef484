/*
 * One shared instance keeps the placement and colour from the latest show until AdDisplayQueue
 * calls onShown. onShown builds the dialog and starts the ad load, and onAdLoaded shows the dialog
 * only while this is still queued. Load failures and onDismissed hand the slot back to the queue.
 */
package com.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * The gift ad: the placement's native ad on a panel of the given colour, over the screen in front,
 * for the given time. AdDisplayQueue times it: the ad must load within that time and then stays
 * that long; a show while one is on gives it the time again. No ad, nothing shown.
 */
public class GiftAdManager implements AdDisplayQueue.DisplayCallback {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GiftAdManager instance;
    private String placement;
    private int color;
    /**
     * Set only when a loaded ad's dialog is shown, so onDismissed closes nothing if the ad never
     * arrived.
     */
    private Dialog dialog;

    public static synchronized GiftAdManager getInstance() {
        if (instance == null) {
            instance = new GiftAdManager();
        }
        return instance;
    }

    public void show(String placement, int color, int durationMs) {
        // A second show before onShown runs replaces these values for the pending display as well.
        this.placement = placement;
        this.color = color;
        AdDisplayQueue.getInstance().enqueue(durationMs, this);
    }

    @Override
    public void onShown() {
        final Activity activity = BaseActivity.resumed;
        // With no resumed activity there is nowhere to show the dialog, so the slot is released at
        // once.
        if (activity == null) {
            AdDisplayQueue.getInstance().dismiss(this);
            return;
        }
        // Restarting the timer here makes it the load deadline; it is restarted again once the
        // dialog shows.
        AdDisplayQueue.getInstance().restartTimer(this);
        final Dialog gift = new Dialog(activity);
        gift.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(color);
        gift.setContentView(panel);
        AdEvents.AdRequest request = new AdEvents.AdRequest.Builder(activity, placement).setContainer(panel)
                .setNativeConfig(new AdViewBuilder(activity).setLayoutRes(R.layout.native_ad_unified_large)
                        .setTitleId(R.id.native_ad_title).setBodyId(R.id.native_ad_body).setIconId(R.id.native_ad_icon)
                        .setImageId(R.id.ad_image_view).setCallToActionRes(R.id.native_ad_call_to_action)
                        .setAdChoicesRes(R.id.adChoices)).build();
        AdEvents.getInstance(activity).loadAd(activity, request, new AdListener<AdBase>() {
            @Override
            public void onAdLoaded(AdBase ad) {
                // The load may finish after the queue dropped this entry or while the activity is
                // closing; in either case the dialog is not shown.
                if (AdDisplayQueue.getInstance().isQueued(GiftAdManager.this) && !activity.isFinishing()) {
                    dialog = gift;
                    gift.show();
                    AdDisplayQueue.getInstance().restartTimer(GiftAdManager.this);
                }
            }

            @Override
            public void onAdFailed(AdBase ad, int code, String message, Object extra) {
                super.onAdFailed(ad, code, message, extra);
                // A failed load frees the slot without showing anything.
                AdDisplayQueue.getInstance().dismiss(GiftAdManager.this);
            }
        });
    }

    @Override
    public void onDismissed(int reason) {
        // The dialog is closed before the queue is told, and the field is cleared so a later
        // dismiss does not close it twice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        AdDisplayQueue.getInstance().dismiss(this);
    }
}
