/*
 * Shows live battery status while power is connected. onCreate binds views, wires the charge-mode
 * and fast-charge buttons, registers a receiver for ACTION_BATTERY_CHANGED and loads a banner ad.
 * Each broadcast updates the percent, temperature, level bar width, a looping indicator animation
 * and the time-to-full estimate. onResume sets the plug icon from the current charge mode, and
 * onDestroy unregisters the receiver and ends the animator. ActivityTracker is told of creation
 * and destruction by class name.
 */
package com.fast.charge.pro.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.ActivityTracker;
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
import com.ads.ScreenUtil;

public class PowerConnectActivity
        extends BaseActivity
{
    private RelativeLayout adContainer;
    private RelativeLayout backgroundLayout;
    private LinearLayout chargeModeLayout;
    private TextView fastChargeButton;
    private TextView hoursText;
    private TextView minutesText;
    private ImageView indicatorImage;
    private LinearLayout headerLayout;
    private ImageView levelBar;
    private TextView percentText;
    private TextView temperatureText;
    private ImageView plugIcon;
    /**
     * Holds the single indicator animation; onReceive ends it before starting a new one, and
     * onDestroy ends it too.
     */
    private ValueAnimator barAnimator;

    /**
     * Native banner sized to the screen width minus 30 by 250, placed in adContainer with
     * ad_layout_big; it reads adContainer, so initViews must run first.
     */
    private AdRequestBuilder buildAd(String adId)
    {
        Context context = AppContextHolder.getContext();
        AdRequestBuilder.Builder builder = new AdRequestBuilder.Builder(context, adId);
        builder.setSize(ScreenUtil.getScreenWidth() - 30, 250);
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
     * Binds every view the receiver and listeners write to, so it must run before
     * registerBatteryReceiver, whose broadcasts update them.
     */
    private void initViews() {
        backgroundLayout = this.findViewById(R.id.root_layout);
        adContainer = (RelativeLayout)this.findViewById(R.id.activity_adview);
        headerLayout = (LinearLayout)this.findViewById(R.id.closeLayout);
        backgroundLayout.setBackgroundDrawable(DrawableFactory.createBackground());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight();
        levelBar = (ImageView)this.findViewById(R.id.levelProgress);
        percentText = (TextView)this.findViewById(R.id.currentPercentTxt);
        temperatureText = (TextView)this.findViewById(R.id.temperatureText);
        plugIcon = (ImageView)this.findViewById(R.id.plugimg);
        chargeModeLayout = (LinearLayout)this.findViewById(R.id.chargeModeLayout);
        hoursText = (TextView)this.findViewById(R.id.hoursTxt);
        minutesText = (TextView)this.findViewById(R.id.minitesTxt);
        fastChargeButton = (TextView)this.findViewById(R.id.fastChargingbtn);
        indicatorImage = (ImageView)this.findViewById(R.id.progressMoveImg);
        indicatorImage.setBackgroundDrawable(DrawableFactory.createIconBackground());
    }

    /**
     * When the banner loads, the fast-charge button gets 20 dp margins above and below; a failed
     * load keeps its layout margins.
     */
    private void loadAd()
    {
        AdRequestBuilder builder = buildAd(EventNames.AD_POWER_CONNECT);
        AdEvents.getInstance(PowerConnectActivity.this).loadAd(PowerConnectActivity.this, builder, new AdListener<AdBase>(){

            @Override
            public void onAdFailed(AdBase adBase, int code, String message, Object extra)
            {
                super.onAdFailed(adBase, code, message, extra);
            }

            @Override
            public void onAdLoaded(AdBase adBase)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fastChargeButton.getLayoutParams();
                lp.topMargin = ScreenUtil.dpToPx(20.0F);
                lp.bottomMargin = ScreenUtil.dpToPx(20.0F);
                fastChargeButton.setLayoutParams(lp);
            }

        });
    }

    private void setClickListeners()
    {
        // Opens FastChargeModeActivity on top of this screen; onResume updates the plug icon on
        // return.
        chargeModeLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                MyApp.logEvent(EventNames.EVENT_CHARGE_MODE_CLICK, "status", 1L);
                Intent intent = new Intent(PowerConnectActivity.this, FastChargeModeActivity.class);
                PowerConnectActivity.this.startActivity(intent);
            }
        });
        // Unlike the charge-mode row, this finishes the screen after opening
        // PowerConnectFastActivity, so going back does not return here.
        fastChargeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                MyApp.logEvent(EventNames.EVENT_FAST_CHARGE_CLICK, null, null);

                Intent intent = new Intent(PowerConnectActivity.this, PowerConnectFastActivity.class);
                PowerConnectActivity.this.startActivity(intent);
                PowerConnectActivity.this.finish();
            }
        });
    }

    private BatteryReceiver batteryReceiver;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive gets the current battery state
     * soon after registering instead of waiting for a change. Any exception here is ignored, and
     * the screen then gets no battery updates.
     */
    private void registerBatteryReceiver()
    {
        try {
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions, such as the one for a receiver that was never registered, are ignored so
     * onDestroy can go on.
     */
    private void unregisterBatteryReceiver()
    {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * ActivityTracker.onActivityCreated is paired with onActivityDestroyed in onDestroy, both
     * keyed by the class name.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(this.getClass().getName());
        this.setContentView(R.layout.activity_power_connect);
        this.initViews();
        this.setClickListeners();
        this.registerBatteryReceiver();
        this.loadAd();
        MyApp.logEvent(EventNames.EVENT_POWER_CONNECT_OPEN, null, null);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        this.unregisterBatteryReceiver();
        ActivityTracker.onActivityDestroyed(this.getClass().getName());
        try
        {
            // Ending the infinitely repeating animator stops it from moving indicatorImage after
            // the screen is gone.
            if ((this.barAnimator != null) && (this.barAnimator.isRunning())) {
                this.barAnimator.end();
            }
        }
        catch (Exception e) {}
    }

    protected void onResume()
    {
        super.onResume();
        // Modes 2, 3 and 5 show the turbo, normal and smart icons; any other value shows the
        // generic plugged-in icon. This runs on every resume, so the icon follows a mode chosen in
        // FastChargeModeActivity.
        int mode = ChargeModeManager.getInstance().getChargeMode();
        if (mode == 2) {
            this.plugIcon.setImageResource(R.drawable.icon_turbo);
        } else if (mode == 3) {
            this.plugIcon.setImageResource(R.drawable.icon_normal);
        } else if (mode == 5) {
            this.plugIcon.setImageResource(R.drawable.icon_smart);
        } else {
            this.plugIcon.setImageResource(R.drawable.ic_plugged_in);
        }
    }

    class BatteryReceiver
            extends BroadcastReceiver
    {
        private BatteryReceiver() {}

        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            // The percent is level / scale * 100 computed in float, then truncated; level 45 and
            // scale 100 give 45.
            float level = bundle.getInt(BatteryManager.EXTRA_LEVEL);
            float scale = bundle.getInt(BatteryManager.EXTRA_SCALE);
            int percent  = (int)(level / scale * 100);
            percentText.setText("" + percent);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; integer division drops the
            // decimal, so 312 shows as 31.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            temperatureText.setText("" + temperature);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) levelBar.getLayoutParams();
            // A full bar is 164 dp; integer math gives 164 * 45 / 100 = 73 dp at 45 percent, which
            // is then converted to pixels.
            params.width = ScreenUtil.dpToPx(164 * percent / 100);
            levelBar.setLayoutParams(params);
            // Ending the previous animator first keeps a single animation driving indicatorImage.
            if ((barAnimator != null) && (barAnimator.isRunning())) {
                barAnimator.end();
            }

            // The indicator sweeps its x from 0 to the bar width minus 10 dp over 2 seconds,
            // repeating until ended.
            PowerConnectActivity.this.barAnimator = ValueAnimator.ofInt(0, params.width - ScreenUtil.dpToPx(10.0F)).setDuration(2000L);
            PowerConnectActivity.this.barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(ValueAnimator animator)
                {
                    PowerConnectActivity.this.indicatorImage.setX(((Integer)animator.getAnimatedValue()).intValue());
                }
            });
            barAnimator.setRepeatCount(ValueAnimator.INFINITE);
            barAnimator.start();
            // The bar background also depends on percent, through
            // DrawableFactory.createLevelBackground.
            levelBar.setBackgroundDrawable(DrawableFactory.createLevelBackground(percent));
            // Time to full. Example: 45% gives 99 minutes, shown as 01:39.
            int minutes = (int) ((double) (100 - percent) * 1.8d);
            int hours = minutes / 60;
            minutes %= 60;
            // Hours and minutes are padded to two digits, so 1 hour 39 minutes shows as 01 and 39.
            if (hours < 10) {
                hoursText.setText("0" + hours);
            } else {
                hoursText.setText("" + hours);
            }
            if (minutes < 10) {
                minutesText.setText("0" + minutes);
            } else {
                minutesText.setText("" + minutes);
            }
        }
    }
}
