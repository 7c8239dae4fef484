/*
 * Shows a completion screen with back, share, feedback and rate controls plus a native ad.
 * onCreate inflates the layout, finds the views, routes all four controls to this class's onClick,
 * logs events and requests the ad. onClick dispatches by view id: back finishes the screen, share
 * sends a text through the system chooser, feedback opens FeedBackActivity and rate calls
 * RateUtil.
 */
package com.fast.charge.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AnalyticsTracker;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.DrawableFactory;
import com.ads.EventNames;
import com.ads.RateUtil;
import com.ads.ScreenUtil;

public class FastRestoreActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout adContainer;
    private LinearLayout backLayout;
    private TextView feedbackButton;
    private TextView rateButton;
    private TextView shareButton;
    private RelativeLayout titleBar;

    /**
     * Sized to the screen width minus 30 by 250 and drawn into adContainer, so initViews must
     * assign the container first.
     */
    private AdEvents.AdRequestBuilder buildAdRequest(String slot) {
        Context ctx = AppContextHolder.getContext();
        return new AdEvents.AdRequestBuilder.ConfiguredRequestBuilder(ctx, slot)
                .setSize(ScreenUtil.getScreenWidth() - 30, 250)
                .setContainer(adContainer)
                .setNativeConfig(new AdViewBuilder(ctx)
                        .setLayoutRes(R.layout.native_ad_unified_large)
                        .setTitleId(R.id.native_ad_title)
                        .setImageId(R.id.ad_image_view)
                        .setBodyId(R.id.native_ad_body)
                        .setIconId(R.id.native_ad_icon)
                        .setCallToActionRes(R.id.native_ad_call_to_action)
                        .setAdChoicesRes(R.id.adChoices)
                        .setExtra1Res(R.id.naver_rv)
                        .setExtra2Res(R.id.naver_button)
                        .setExtra3Res(R.id.figure))
                .build();
    }

    /**
     * Assigns every field that setListeners and loadAd read, so onCreate calls it before both.
     */
    private void initViews() {
        this.titleBar = (RelativeLayout) findViewById(R.id.ll_banner);
        this.adContainer = (RelativeLayout) findViewById(R.id.naver_banner_area);
        this.titleBar.setBackgroundDrawable(DrawableFactory.createBackground());
        this.backLayout = (LinearLayout) findViewById(R.id.backlayout);
        // The cast assumes backLayout's parent is a RelativeLayout, and the margin moves it below
        // the status bar.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.backLayout.getLayoutParams();
        param.topMargin = ScreenUtil.getStatusBarHeight();
        this.backLayout.setLayoutParams(param);// 改变布局参数
        this.shareButton = (TextView) findViewById(R.id.share);
        this.feedbackButton = (TextView) findViewById(R.id.feedback);
        this.rateButton = (TextView) findViewById(R.id.rate);
    }

    private void loadAd() {
        AdEvents.getInstance(this).loadAd(this,
                buildAdRequest(EventNames.AD_SLOT_RESTORE),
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

    private void setListeners() {
        this.backLayout.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.feedbackButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
    }

    /**
     * Builds a plain-text send intent whose text names the app and includes a store link built
     * from this package name. It is wrapped in a chooser so the user picks the target app. Any
     * exception thrown while building or starting it is caught and dropped, so a failed share
     * shows nothing.
     */
    public void shareApp() {
        try {
            Intent share = new Intent();
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "Checkout " + getResources().getString(R.string.app_name) + ", the free app for save your battery with " + getResources().getString(R.string.app_name) + ". https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "share " + getResources().getString(R.string.app_name)));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once, and ids that are not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                return;
            case R.id.share:
                shareApp();
                return;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                return;
            case R.id.rate:
                RateUtil.rateApp();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restoredone);
        initViews();
        setListeners();
        // Logs two events per creation: one through AnalyticsTracker before the ad request and one
        // through MyApp after it.
        AnalyticsTracker.logEvent(EventNames.EVENT_RESTORE_CLICKED, "", 1L);
        loadAd();
        MyApp.trackEvent(EventNames.EVENT_RESTORE_SHOWN, null, null);
    }
}
