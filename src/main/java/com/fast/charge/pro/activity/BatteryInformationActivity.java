/*
 * Shows live battery details and a native ad. onCreate finds the views, moves the back control
 * below the status bar, registers BatteryReceiver for ACTION_BATTERY_CHANGED and requests the ad.
 * onDestroy unregisters the receiver. Because that broadcast is sticky, the receiver gets the
 * current state soon after registering and again on each change. Each delivery rewrites the
 * temperature, voltage, level, technology and health text. The receiver is an inner class that
 * writes straight into the activity's text views.
 */
package com.fast.charge.pro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.R;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.DrawableFactory;
import com.ads.EventNames;
import com.ads.ScreenUtil;

public class BatteryInformationActivity extends BaseActivity {
    private RelativeLayout adContainer;
    private LinearLayout backLayout;
    /**
     * Created by the field initializer, so it exists before onCreate. The same instance must be
     * passed to unregisterReceiver in onDestroy.
     */
    public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    private TextView healthText;
    private TextView levelText;
    private TextView technologyText;
    private RelativeLayout titleBar;
    private TextView temperatureText;
    private TextView voltageText;

    /**
     * Builds a request for the given slot, sized to the screen width minus 8 by 250. The ad is
     * drawn into adContainer using the large native layout, with each child view id mapped one by
     * one. adContainer is read when the request is built, so it must already be assigned.
     */
    private AdEvents.AdRequestBuilder buildAdRequest(String adSlot) {
        Context ctx = AppContextHolder.getContext();
        return new AdEvents.AdRequestBuilder.ConfiguredRequestBuilder(ctx, adSlot).setSize(ScreenUtil.getScreenWidth() - 8, 250).setContainer(adContainer).setNativeConfig(new AdViewBuilder(ctx).setLayoutRes(R.layout.native_ad_unified_large).setTitleId(R.id.native_ad_title).setImageId(R.id.ad_image_view).setBodyId(R.id.native_ad_body).setIconId(R.id.native_ad_icon).setCallToActionRes(R.id.native_ad_call_to_action).setAdChoicesRes(R.id.adChoices).setExtra1Res(R.id.naver_rv).setExtra2Res(R.id.naver_button).setExtra3Res(R.id.figure)).build();
    }

    /**
     * The listener adds no handling of its own, and its failure callback defers to AdListener's
     * default.
     */
    private void loadAd() {
        AdEvents.getInstance(this).loadAd(this,
                buildAdRequest(EventNames.AD_SLOT_INFO),
                new AdListener<AdBase>() {
                    @Override
                    public void onAdLoaded(AdBase ad) {
                    }

                    @Override
                    public void onAdFailed(AdBase ad, int errorCode, String message, Object extra) {
                        super.onAdFailed(ad, errorCode, message, extra);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detaillayout);
        this.titleBar = (RelativeLayout) findViewById(R.id.ll_banner);
        this.titleBar.setBackgroundDrawable(DrawableFactory.createBackground());
        this.backLayout = (LinearLayout) findViewById(R.id.backlayout);
        this.temperatureText = (TextView) findViewById(R.id.temperature_value);
        this.voltageText = (TextView) findViewById(R.id.voltage_value);
        this.levelText = (TextView) findViewById(R.id.level_value);
        this.technologyText = (TextView) findViewById(R.id.technology_value);
        this.healthText = (TextView) findViewById(R.id.health_value);
        this.adContainer = (RelativeLayout) findViewById(R.id.naver_banner_area);
        // The cast assumes backLayout's parent in the layout is a RelativeLayout; any other parent
        // makes it throw ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.backLayout.getLayoutParams();
        param.topMargin = ScreenUtil.getStatusBarHeight();
        this.backLayout.setLayoutParams(param);// 改变布局参数
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BatteryInformationActivity.this.finish();
            }
        });
        // Registration comes after every text view is found, because onReceive writes to them
        // without null checks.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadAd();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Unregistering an instance that was
        // never registered would throw IllegalArgumentException.
        unregisterReceiver(this.batteryReceiver);
    }

    /**
     * A non-static inner class, so it reaches the activity's views through
     * BatteryInformationActivity.this.
     */
    class BatteryReceiver extends BroadcastReceiver {
        BatteryInformationActivity activity;

        BatteryReceiver(BatteryInformationActivity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // The temperature extra is in tenths of a degree Celsius, and integer division drops
            // the fraction. For example, 315 shows as 31. A missing extra gives 0.
            BatteryInformationActivity.this.temperatureText.setText(Integer.toString(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10) + Character.toString('\u00b0') + " C");
            // The voltage extra is in millivolts, and float division by 1000 turns it into volts.
            // For example, 4215 becomes 4.215, followed by the suffix.
            BatteryInformationActivity.this.voltageText.setText(Float.toString(((float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)) / 1000.0f) + Character.toString('\u00b0') + " V");
            // The level extra is shown as the raw number reported, with no scaling applied.
            BatteryInformationActivity.this.levelText.setText(Integer.toString(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)));
            String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // Covers both a missing extra (null) and an empty one, so the text view never shows a
            // blank value.
            if (TextUtils.isEmpty(technology)) {
                technology = "-";
            }
            BatteryInformationActivity.this.technologyText.setText(technology);
            // Each of the seven health codes selects one string resource. Any other code leaves the
            // previous health text in place.
            switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.bind));
                    return;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.good));
                    return;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.over));
                    return;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.dead));
                    return;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.over_voltage));
                    return;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.cold_failure));
                    return;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    BatteryInformationActivity.this.healthText.setText(BatteryInformationActivity.this.getResources().getString(R.string.cold));
                    return;
                default:
                    return;
            }
        }
    }
}
