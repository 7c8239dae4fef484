/*
 * Shows a screen with feedback and rate buttons plus a native ad, and reports its creation and
 * destruction to ActivityTracker by class name. onCreate reports first, then inflates the layout,
 * wires the views, requests the ad for its slot and logs a shown event. onDestroy sends the
 * matching report with the same class name.
 */
package com.fast.charge.pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.ActivityTracker;
import com.ads.AdBase;
import com.ads.AdEvents;
import com.ads.AdListener;
import com.ads.AdViewBuilder;
import com.ads.AppContextHolder;
import com.ads.BaseActivity;
import com.ads.DrawableFactory;
import com.ads.EventNames;
import com.ads.RateUtil;
import com.ads.ScreenUtil;

public class ElecFullActivity extends BaseActivity {
    private RelativeLayout adContainer;
    private RelativeLayout headerLayout;
    private TextView feedbackButton;
    private TextView rateButton;
    private RelativeLayout titleBar;

    /**
     * Same request shape as the other screens, but sized to the screen width minus 30 by 250 and
     * drawn into adContainer.
     */
    private AdEvents.AdRequestBuilder buildAdRequest(String slot) {
        Context ctx = AppContextHolder.getContext();
        return new AdEvents.AdRequestBuilder.ConfiguredRequestBuilder(ctx, slot).setSize(ScreenUtil.getScreenWidth() - 30, 250).setContainer(adContainer).setNativeConfig(new AdViewBuilder(ctx).setLayoutRes(R.layout.native_ad_unified_large).setTitleId(R.id.native_ad_title).setImageId(R.id.ad_image_view).setBodyId(R.id.native_ad_body).setIconId(R.id.native_ad_icon).setCallToActionRes(R.id.native_ad_call_to_action).setAdChoicesRes(R.id.adChoices).setExtra1Res(R.id.naver_rv).setExtra2Res(R.id.naver_button).setExtra3Res(R.id.figure)).build();
    }

    /**
     * Assigns adContainer, which buildAdRequest reads, so initViews must run before loadAd. Also
     * moves the header below the status bar by the bar's height.
     */
    private void initViews() {
        this.titleBar = (RelativeLayout) findViewById(R.id.ll_banner);
        this.headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        this.titleBar.setBackgroundDrawable(DrawableFactory.createBackground());
        // The cast assumes headerLayout sits inside a RelativeLayout in this layout; another
        // parent would throw ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.headerLayout.getLayoutParams();
        param.topMargin = ScreenUtil.getStatusBarHeight();
        this.headerLayout.setLayoutParams(param);// 改变布局参数
        this.adContainer = (RelativeLayout) findViewById(R.id.naver_banner_area);
        this.feedbackButton = (TextView) findViewById(R.id.feedback);
        this.rateButton = (TextView) findViewById(R.id.rate);
        this.feedbackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens FeedBackActivity without finishing this screen, so Back returns here.
                ElecFullActivity.this.startActivity(new Intent(ElecFullActivity.this, FeedBackActivity.class));
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RateUtil.rateApp();
            }
        });
    }

    private void loadAd() {
        AdEvents.getInstance(this).loadAd(this,
                buildAdRequest(EventNames.AD_SLOT_ELEC_FULL),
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
        // Reported before the layout is set. It pairs with onActivityDestroyed, which gets the
        // same class name in onDestroy.
        ActivityTracker.onActivityCreated(getClass().getName());
        setContentView(R.layout.activity_notfoundcharge);
        // initViews comes before loadAd so the ad request picks up an assigned container.
        initViews();
        loadAd();
        MyApp.trackEvent(EventNames.EVENT_ELEC_FULL_SHOWN, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onActivityDestroyed(getClass().getName());
    }
}
