/*
 * Shows a charging-optimization result screen for a connected charger. onCreate inflates
 * activity_plugged and binds the views in initViews. updateContent then fills the time estimate,
 * battery image, status text and option icons from the "percent" and "randomTime" extras of the
 * current intent, before the close and restore rows are wired and a banner ad is loaded into
 * adContainer. onNewIntent clears the three icon slots and reruns updateContent on the new intent,
 * so the screen refreshes in place. onDestroy may reset ChargeModeManager state and, by chance,
 * starts a popup ad load that is shown only if it arrives before a 2-second timer sets adClosed.
 */
package com.fast.charge.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdEvents.AdRequestBuilder;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.BatteryUtil;
import com.ads.ChargeModeManager;
import com.ads.ConfirmDialog;
import com.ads.DrawableFactory;
import com.ads.EventLogger;
import com.ads.EventNames;
import com.ads.RateUtil;
import com.ads.ScreenUtil;

import java.util.Random;

public class OptimizationPluggedActivity
        extends BaseActivity
{

    /**
     * Finishing the activity leads to onDestroy, which is where the popup ad may be requested.
     */
    class CloseClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            OptimizationPluggedActivity.this.finish();
        }
    }

    /**
     * Logs the restore click, then asks for confirmation in a ConfirmDialog; only the positive
     * button opens FastRestoreActivity and logs the confirm event, while both buttons dismiss the
     * dialog.
     */
    class RestoreClickListener
            implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            MyApp.logEvent(EventNames.EVENT_RESTORE_CLICK, null, null);
            final ConfirmDialog dialog = new ConfirmDialog(
                    OptimizationPluggedActivity.this);
            dialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This screen is not finished here, so it stays underneath FastRestoreActivity
                    // in the back stack.
                    Intent intent = new Intent(OptimizationPluggedActivity.this, FastRestoreActivity.class);
                    OptimizationPluggedActivity.this.startActivity(intent);
                    EventLogger.logEvent(EventNames.EVENT_RESTORE_CONFIRM, "", 1L);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The window size is set before show() and converted with ScreenUtil.dpToPx, so the dialog
            // is 306 by 176 in dp units.
            dialog.getWindow().setLayout(ScreenUtil.dpToPx(306.0F), ScreenUtil.dpToPx(176.0F));
            dialog.show();
        }
    }

    /**
     * Posted by onDestroy 2000 ms after the popup load starts; once it runs, adClosed is true and
     * a popup that loads later is dropped by PopupAdListener.
     */
    class AdTimeoutRunnable
            implements Runnable
    {
        AdTimeoutRunnable() {
        }

        @Override
        public void run()
        {
            OptimizationPluggedActivity.this.adClosed = true;
        }
    }

    /**
     * Receives the popup ad requested in onDestroy. A loaded ad is shown only while adClosed is
     * still false, using the context from AppContextHolder rather than this activity, which is
     * already past onDestroy when the load starts. The show is reported through
     * ChargeModeManager.onPopupShown.
     */
    class PopupAdListener
            extends AdListener<AdBase>
    {

        @Override
        public void onAdFailed(AdBase adBase, int code, String message, Object extra)
        {
            // A failed load only runs the base handling; nothing is shown and adClosed is left as
            // it is.
            super.onAdFailed(adBase, code, message, extra);
        }

        @Override
        public void onAdLoaded(AdBase adBase)
        {
            if (!OptimizationPluggedActivity.this.adClosed) {
                AdEvents.getInstance(AppContextHolder.getContext());
                Context context = AppContextHolder.getContext();
                // The show uses a request with default options, not the lighter request that was
                // used for loading.
                AdRequestBuilder builder = buildBasicAd(EventNames.AD_POPUP);
                AdEvents.showAd(context, adBase, builder);
                ChargeModeManager.getInstance().onPopupShown();

            }
        }
    }

    private RelativeLayout  adContainer;
    /**
     * Shared by onDestroy, AdTimeoutRunnable and PopupAdListener: it is false from the start of a
     * popup load until the 2-second timer fires.
     */
    boolean adClosed = false;
    private RelativeLayout backgroundLayout;
    private LinearLayout closeLayout;
    /**
     * Created with the activity, so it posts to the looper of the main thread, where the activity
     * is built.
     */
    private Handler handler = new Handler();
    private TextView hoursText;
    private ImageView batteryImage;
    private TextView minutesText;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private LinearLayout restoreLayout;
    private TextView randomTimeText;
    private TextView statusText;
    private TextView tipText;
    /**
     * Describes the banner: a native ad sized to the screen width minus 24 by 250, placed in
     * adContainer and rendered with ad_layout_big, each setter mapping one ad asset to a view id
     * in that layout. It reads adContainer, so initViews must run first.
     */
    private AdRequestBuilder buildAd(String adId)
    {

        Context context = AppContextHolder.getContext();
        AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(context, adId);
        builder.setSize(ScreenUtil.getScreenWidth() - 24, 250);
        builder.setContainer(adContainer);
        AdViewBuilder nativeConfig = new AdViewBuilder(context).setLayoutRes(R.layout.ad_layout_big)
                .setTitleId(R.id.ad_title_text)
                .setImageId(R.id.ad_image_view)
                .setBodyId(R.id.ad_body_text)
                .setCallToActionRes(R.id.ad_button)
                .setAdvertiserId(R.id.ad_advertiser_text)
                .setPriceId(R.id.ad_price_text)
                .setStarRatingView(R.id.ad_stars_rating)
                .setStoreId(R.id.ad_store_text)
                .setIconId(R.id.ad_icon_view);
        builder.setNativeConfig(nativeConfig);
        return builder.build();
    }

    /**
     * Binds every view used elsewhere, so it must run before updateContent, setClickListeners and
     * buildAd. The close and restore rows get a top margin equal to the status bar height, keeping
     * them clear of it.
     */
    private void initViews()
    {
        backgroundLayout = this.findViewById(R.id.root_layout);
        adContainer = (RelativeLayout)this.findViewById(R.id.activity_adview);
        closeLayout = (LinearLayout)this.findViewById(R.id.closeLayout);
        restoreLayout = (LinearLayout)this.findViewById(R.id.restoreLayout);
        batteryImage = (ImageView)this.findViewById(R.id.batteryImg);
        hoursText = (TextView)this.findViewById(R.id.hoursTxt);
        minutesText = (TextView)this.findViewById(R.id.minitesTxt);
        randomTimeText = (TextView)this.findViewById(R.id.timeText);
        tipText = (TextView)this.findViewById(R.id.tipText);
        statusText = (TextView)this.findViewById(R.id.statusText);
        firstIcon = (ImageView)this.findViewById(R.id.firstIcon);
        secondIcon = (ImageView)this.findViewById(R.id.secondIcon);
        thirdIcon = (ImageView)this.findViewById(R.id.thirdIcon);
        backgroundLayout.setBackgroundDrawable(DrawableFactory.createBackground());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)closeLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight();
        closeLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)restoreLayout.getLayoutParams();
        lp.topMargin = ScreenUtil.getStatusBarHeight();
        restoreLayout.setLayoutParams(lp);
    }

    /**
     * Popup request with the ad mark, logo and autoplay turned off and sound left on; unlike
     * buildAd it sets no size or container.
     */
    private AdRequestBuilder buildLightAd(String id)
    {
        return new AdRequestBuilder.Builder(AppContextHolder.getContext(), id)
                .setShowAdMark(false)
                .setShowLogo(false)
                .setAutoPlay(false)
                .setMute(false)
                .build();
    }

    /**
     * Request with default options, used only when showing an already loaded popup.
     */
    private AdRequestBuilder buildBasicAd(String id)
    {
        return new AdRequestBuilder.Builder(AppContextHolder.getContext(), id).build();
    }

    /**
     * Loads the banner described by buildAd; neither callback changes this screen, so a failure
     * leaves adContainer as it was.
     */
    private void loadAd()
    {
        AdEvents.getInstance(OptimizationPluggedActivity.this).loadAd(OptimizationPluggedActivity.this, buildAd(EventNames.AD_BANNER), new AdListener<AdBase>()
        {

            @Override
            public void onAdFailed(AdBase adBase, int code, String message, Object extra)
            {
                super.onAdFailed(adBase, code, message, extra);
            }

            @Override
            public void onAdLoaded(AdBase adBase)
            {

            }

        });
    }

    /**
     * A null intent finishes the activity instead of filling the screen. The estimate is (100 -
     * percent) * 1.8 minutes, minus the incremented randomTime, plus 2. Example: percent 40 and
     * randomTime 5 give randomTime 6, then 108 - 6 = 102, plus 2 is 104 minutes, shown as 01:44.
     * With both extras missing, the defaults of 0 give 180 - 1 + 2 = 181, shown as 03:01.
     */
    private void updateContent()
    {
        Intent intent = this.getIntent();
        if (intent == null)
        {
            finish();
        } else {
            // Always 3, 4 or 5; it appears only in the tip text and does not depend on how many
            // icons are shown.
            int randomIconCount = new Random().nextInt(3) + 3;
            int level = intent.getIntExtra("percent",0);
            int randomTime = intent.getIntExtra("randomTime",0);
            // The incremented value is both subtracted from the estimate and shown in
            // randomTimeText.
            randomTime = randomTime + 1;
            int time = (int)(((double)(100-level)*1.8d) - randomTime) + 2;
            int hour = time / 60;
            int minute = time % 60;
            // Pads to two digits, so 1 hour shows as 01; values of 10 or more are shown as they
            // are.
            if (hour < 10) {
                hoursText.setText("0" + hour);
            } else {
                hoursText.setText("" + hour);
            }
            if (minute < 10) {
                minutesText.setText("0" + minute);
            } else {
                minutesText.setText("" + minute);
            }
            randomTimeText.setText(" " + randomTime + " ");
            tipText.setText(this.getString(R.string.short_click) + " " + randomIconCount + " " + this.getString(R.string.optimizable_items));
            // The battery image uses the live battery level, not the percent extra used for the
            // estimate, in bands of up to 25, 26 to 50, 51 to 75 and above 75.
            level = BatteryUtil.getBatteryLevel();
            if (level <= 25) {
                batteryImage.setImageResource(R.drawable.icon0_1);
            } else if (level <= 50) {
                batteryImage.setImageResource(R.drawable.icon25_2);
            } else if (level <= 75) {
                batteryImage.setImageResource(R.drawable.icon50_3);
            } else {
                batteryImage.setImageResource(R.drawable.icon75_4);
            }
            // Modes 2, 3 and 5 each set their own status text and icon set; any other value sets
            // only the protect text and leaves all icons untouched.
            int mode = ChargeModeManager.getInstance().getChargeMode();
            if (mode == 2) {
                statusText.setText(this.getString(R.string.fast_charging));
                // Icons fill slots in order: each enabled option takes the first free one of
                // firstIcon, secondIcon and thirdIcon, so no gap is left.
                boolean firstSlotUsed = false;
                boolean secondSlotUsed = false;
                // Example: CPU option off, battery drain on and ad blocker on put battery drain in
                // firstIcon and ad blocker in secondIcon, while thirdIcon stays empty.
                boolean optionEnabled = RateUtil.isCpuOptionEnabled();
                if (optionEnabled)
                {
                    firstIcon.setImageResource(R.drawable.cpu_ok2);
                    firstSlotUsed = true;
                }
                optionEnabled = RateUtil.isBatteryDrainOptionEnabled(this);
                if (optionEnabled) {
                    if (!firstSlotUsed) {
                        firstIcon.setImageResource(R.drawable.battary_down_ok);
                        firstSlotUsed = true;
                    } else {
                        secondIcon.setImageResource(R.drawable.battary_down_ok);
                        secondSlotUsed = true;
                    }
                }
                boolean adBlockerEnabled = RateUtil.isAdBlockerOptionEnabled(this);
                if (adBlockerEnabled) {
                    if (!firstSlotUsed) {
                        firstIcon.setImageResource(R.drawable.ad_blocker);
                        // Returning here ends updateContent, which has nothing left to do after
                        // placing the ad blocker icon.
                        return;
                    }
                    if (!secondSlotUsed) {
                        secondIcon.setImageResource(R.drawable.ad_blocker);
                        return;
                    }
                    thirdIcon.setImageResource(R.drawable.ad_blocker);
                    return;
                }
            } else if (mode == 3) {
                // Same slot filling as mode 2: CPU, battery drain, then ad blocker, each taking
                // the first free slot.
                statusText.setText(this.getString(R.string.normal_charging));
                boolean firstSlotUsed = false;
                boolean secondSlotUsed = false;
                boolean optionEnabled = RateUtil.isCpuOptionEnabled();
                if (optionEnabled) {
                    firstIcon.setImageResource(R.drawable.cpu_ok2);
                    firstSlotUsed = true;
                }
                optionEnabled = RateUtil.isBatteryDrainOptionEnabled(this);
                if (optionEnabled) {
                    if (!firstSlotUsed) {
                        firstIcon.setImageResource(R.drawable.battary_down_ok);
                        firstSlotUsed = true;
                    } else {
                        secondIcon.setImageResource(R.drawable.battary_down_ok);
                        secondSlotUsed = true;
                    }
                }
                boolean adBlockerEnabled = RateUtil.isAdBlockerOptionEnabled(OptimizationPluggedActivity.this);
                if (adBlockerEnabled) {
                    if (!firstSlotUsed) {
                        firstIcon.setImageResource(R.drawable.ad_blocker);
                        return;
                    }
                    if (!secondSlotUsed) {
                        secondIcon.setImageResource(R.drawable.ad_blocker);
                        return;
                    }
                    thirdIcon.setImageResource(R.drawable.ad_blocker);
                }
            } else if (mode == 5) {
                // Only the CPU and ad blocker options are checked in this mode, so at most two
                // slots are used and thirdIcon stays empty.
                statusText.setText(this.getString(R.string.smart_charging));
                boolean firstSlotUsed = false;
                boolean optionEnabled = RateUtil.isCpuOptionEnabled();
                if (optionEnabled) {
                    firstIcon.setImageResource(R.drawable.cpu_ok2);
                    firstSlotUsed = true;
                }
                optionEnabled = RateUtil.isAdBlockerOptionEnabled(OptimizationPluggedActivity.this);
                if (optionEnabled) {
                    if (!firstSlotUsed) {
                        firstIcon.setImageResource(R.drawable.ad_blocker);

                    } else {
                        secondIcon.setImageResource(R.drawable.ad_blocker);

                    }
                }
            } else {
                // No option icons are set for other modes.
                statusText.setText(this.getString(R.string.protect_your_battery));
            }
        }
    }

    /**
     * Needs the row fields that initViews sets.
     */
    private void setClickListeners()
    {
        closeLayout.setOnClickListener(new CloseClickListener());
        restoreLayout.setOnClickListener(new RestoreClickListener());
    }

    /**
     * The order matters: initViews binds the fields that updateContent and setClickListeners use.
     * If updateContent calls finish(), the remaining calls still run, since finish() does not
     * return from onCreate.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plugged);
        this.initViews();
        this.updateContent();
        this.setClickListeners();
        this.loadAd();
    }

    /**
     * When the app id from ScreenUtil differs from the one saved in ChargeModeManager, the saved
     * id is cleared and its state set to 0; otherwise both are kept.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (!ScreenUtil.getAppId().equals(ChargeModeManager.getInstance().getSavedAppId())) {
            ChargeModeManager.getInstance().clearSavedAppId();
            ChargeModeManager.getInstance().setState(0);
        }
        // Occasionally show a popup ad, at most every 30 minutes; it is only shown if it loads within 2 seconds
        int randomNumber = new Random().nextInt(100);
        boolean isOverWaitTime = System.currentTimeMillis() - ChargeModeManager.getInstance().getLastShowTime() >= 1800000;
        // nextInt(100) gives 0 to 99 and values 0 to 10 pass, so about 11 in 100 exits start a
        // popup load, and only while at least 1,800,000 ms have passed since the last show and the
        // show count is at most 5.
        if (randomNumber <= 10 && isOverWaitTime && ChargeModeManager.getInstance().getShowCount() <= 5) {
            // adClosed is reset and the timer posted before the load starts, so even an immediate
            // onAdLoaded sees false and the 2-second window starts at the request.
            adClosed = false;
            handler.postDelayed(new AdTimeoutRunnable(), 2000);
            AdEvents.getInstance(AppContextHolder.getContext()).loadAd(AppContextHolder.getContext(), buildLightAd(EventNames.AD_POPUP), new PopupAdListener());
        }
    }

    /**
     * setIntent makes getIntent return the new intent, so updateContent reads its extras instead
     * of the ones from launch.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The icon slots are emptied so only the options of the new status are shown.
        firstIcon.setImageDrawable(null);
        secondIcon.setImageDrawable(null);
        thirdIcon.setImageDrawable(null);
        updateContent();
    }
}
