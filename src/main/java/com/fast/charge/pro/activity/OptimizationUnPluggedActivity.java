/*
 * Shows a summary screen after the charger is unplugged. onCreate inflates activity_unplugged,
 * binds views and wires the close, feedback and rate links. It then fills the estimated usage time
 * from the "percent" and "randomTime" intent extras and loads a banner ad into adContainer.
 * onNewIntent replaces the intent and refills the numbers. onDestroy may reset ChargeModeManager
 * state and, by chance, starts a popup ad load that is shown only if it arrives before a 2-second
 * timer sets adClosed.
 */
package com.fast.charge.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.R;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdEvents.AdRequestBuilder;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.ChargeModeManager;
import com.ads.DrawableFactory;
import com.ads.EventNames;
import com.ads.RateUtil;
import com.ads.ScreenUtil;

import java.util.Random;

public class OptimizationUnPluggedActivity
        extends BaseActivity
{

    class CloseClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Finishing leads to onDestroy, where the popup ad may be requested.
            OptimizationUnPluggedActivity.this.finish();
        }
    }

    class FeedbackClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // This screen stays in the back stack under FeedBackActivity.
            Intent intent = new Intent(OptimizationUnPluggedActivity.this, FeedBackActivity.class);
            OptimizationUnPluggedActivity.this.startActivity(intent);
        }
    }

    class RateClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            RateUtil.openRateDialog();
        }
    }

    /**
     * Posted 2000 ms after the popup load starts in onDestroy; after it runs, a popup that loads
     * later is not shown.
     */
    class AdTimeoutRunnable
            implements Runnable
    {
        @Override
        public void run()
        {
            OptimizationUnPluggedActivity.this.adClosed = true;
        }
    }

    /**
     * Shows a loaded popup only while adClosed is false, using the context from AppContextHolder
     * and a request with default options, then reports the show through
     * ChargeModeManager.onPopupShown; a failed load shows nothing.
     */
    class PopupAdListener
            extends AdListener<AdBase>
    {
        @Override
        public void onAdFailed(AdBase ad, int code, String message, Object extra)
        {
            super.onAdFailed(ad, code, message, extra);
        }

        @Override
        public void onAdLoaded(AdBase ad)
        {
            if (!OptimizationUnPluggedActivity.this.adClosed) {
                AdEvents.getInstance(AppContextHolder.getContext());
                Context context = AppContextHolder.getContext();
                AdRequestBuilder builder = OptimizationUnPluggedActivity.this.buildBasicAd(EventNames.AD_POPUP);
                AdEvents.showAd(context, ad, builder);
                ChargeModeManager.getInstance().onPopupShown();
            }
        }
    }
    private RelativeLayout adContainer;
    private RelativeLayout backgroundLayout;
    /**
     * Set by onDestroy and AdTimeoutRunnable and read by PopupAdListener; true means the 2-second
     * window for the popup has passed.
     */
    private boolean adClosed = false;
    private LinearLayout closeLayout;
    private Handler handler = new Handler();
    private TextView hoursText;
    private TextView minutesText;
    private TextView timeText;
    private TextView feedbackText;
    private TextView helpText;

    /**
     * Banner request: a native ad sized to the screen width minus 30 by 250, placed in adContainer
     * and rendered with ad_layout_big. It reads adContainer, so initViews must run first.
     */
    private AdRequestBuilder buildAd(String id) {
        Context context = AppContextHolder.getContext();
        AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(context, id);
        builder.setSize(ScreenUtil.getScreenWidth() - 30, 250);
        builder.setContainer(adContainer);
        AdViewBuilder adViewBuilder = new AdViewBuilder(context).setLayoutRes(R.layout.ad_layout_big)
                .setTitleId(R.id.ad_title_text)
                .setImageId(R.id.ad_image_view)
                .setBodyId(R.id.ad_body_text)
                .setCallToActionRes(R.id.ad_button)
                .setAdvertiserId(R.id.ad_advertiser_text)
                .setPriceId(R.id.ad_price_text)
                .setStarRatingView(R.id.ad_stars_rating)
                .setStoreId(R.id.ad_store_text)
                .setIconId(R.id.ad_icon_view);
        builder.setNativeConfig(adViewBuilder);
        return builder.build();
    }

    /**
     * Binds the views used by the other methods and moves the close row down by the status bar
     * height.
     */
    private void initViews() {
        backgroundLayout = findViewById(R.id.root_layout);
        adContainer =   (RelativeLayout)findViewById(R.id.activity_adview);
        backgroundLayout.setBackgroundDrawable(DrawableFactory.createBackground());
        closeLayout = (LinearLayout) findViewById(R.id.closeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight();
        closeLayout.setLayoutParams(params);
        hoursText = (TextView) findViewById(R.id.hoursTxt);
        minutesText = (TextView) findViewById(R.id.minitesTxt);
        timeText = (TextView) findViewById(R.id.timeSavedText);
        feedbackText = (TextView) findViewById(R.id.feedBackText);
        helpText = (TextView) findViewById(R.id.helpRateUsText);
    }

    /**
     * Popup request with the ad mark, logo and autoplay off and sound on, with no size or
     * container.
     */
    private AdRequestBuilder buildLightAd(String id) {
        return new AdRequestBuilder.Builder(AppContextHolder.getContext(), id)
                .setShowAdMark(false)
                .setShowLogo(false)
                .setAutoPlay(false)
                .setMute(false)
                .build();
    }
    private AdRequestBuilder buildBasicAd(String id) {
        return new AdRequestBuilder.Builder(AppContextHolder.getContext(), id).build();
    }
    /**
     * Neither callback changes this screen, so a failed banner leaves adContainer as it was.
     */
    private void loadAd() {
        AdRequestBuilder builder = buildAd(EventNames.AD_BANNER);

        AdEvents.getInstance(OptimizationUnPluggedActivity.this).loadAd(OptimizationUnPluggedActivity.this, builder, new AdListener<AdBase>() {

            @Override
            public void onAdFailed(AdBase ad, int code, String message, Object extra) {
                super.onAdFailed(ad, code, message, extra);
            }

            @Override
            public void onAdLoaded(AdBase ad) {

            }

        });
    }

    private void setClickListeners() {
        closeLayout.setOnClickListener(new CloseClickListener());
        feedbackText.setOnClickListener(new FeedbackClickListener());
        helpText.setOnClickListener(new RateClickListener());
    }

    /**
     * Usage time is percent * 14.4 minutes plus randomTime, minus 2, so 100 percent alone is 1440
     * minutes, a full day. Example: percent 50 and randomTime 10 give 720 + 10 - 2 = 728 minutes,
     * shown as 12 and 8 with no zero padding. A null intent finishes the activity instead.
     */
    private void updateContent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            int level = intent.getIntExtra("percent", 0);
            int randomTime = intent.getIntExtra("randomTime", 0);
            int unpluggedTimeMinute = (int) ((double) level * 14.4d);
            int totalMinutes = unpluggedTimeMinute + randomTime;
            // Above one day the display is capped at 24:00 and the saved time becomes 1440 minus
            // the percent part. Example: percent 100 and randomTime 10 give 1448, so 24:00 and a
            // saved time of 0.
            if (totalMinutes - 2 > 1440) {
                hoursText.setText("24");
                minutesText.setText("00");
                timeText.setText("" + (1440 - unpluggedTimeMinute));
            } else {
                int hour = (totalMinutes - 2) / 60;
                int minute = (totalMinutes - 2) % 60;
                hoursText.setText("" + hour);
                minutesText.setText("" + minute);
                timeText.setText(" " + randomTime + " ");
            }
        }
    }

    /**
     * initViews must come first, since the listeners and updateContent use its fields; if
     * updateContent finishes the activity on a null intent, loadAd still runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_unplugged);
        this.initViews();
        this.setClickListeners();
        this.updateContent();

        this.loadAd();
    }

    /**
     * When the app id from ScreenUtil differs from the saved one, the saved id is cleared and the
     * state set to 0.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (!ScreenUtil.getAppId().equals(ChargeModeManager.getInstance().getSavedAppId())) {
            ChargeModeManager.getInstance().clearSavedAppId();
            ChargeModeManager.getInstance().setState(0);
        }
        // Occasionally show a popup ad, at most every 30 minutes; it is only shown if it loads within 2 seconds
        int randomNumber = new Random().nextInt(100);
        boolean isOverWaitTime = System.currentTimeMillis() - ChargeModeManager.getInstance().getLastShowTime() >= 1800000;
        // Values 0 to 10 of nextInt(100) pass, so about 11 in 100 exits start a popup load, and
        // only with at least 1,800,000 ms since the last show and a show count of at most 5.
        if (randomNumber <= 10 && isOverWaitTime && ChargeModeManager.getInstance().getShowCount() <= 5) {
            // The reset and the timer come before the load, so the 2-second window starts at the
            // request.
            adClosed = false;
            handler.postDelayed(new AdTimeoutRunnable(), 2000);
            AdEvents.getInstance(AppContextHolder.getContext()).loadAd(AppContextHolder.getContext(), buildLightAd(EventNames.AD_POPUP), new PopupAdListener());
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the launch intent and updateContent
        // would show the old numbers.
        setIntent(intent);
        updateContent();
    }
}
