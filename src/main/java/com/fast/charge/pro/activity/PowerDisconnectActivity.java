/*
 * Shows an estimated usage time from the current battery level along with a randomized hint, and
 * fills ad slot S1 during onCreate. Tapping the remove-plug button flips the card pair through
 * FlipAnimator and loads ad slot S2 at the same time. When the 2 s flip ends, the TickView plays,
 * and its finish triggers moveTickViewTop, whose shrink finally reveals the good-luck views. The
 * header and the share, feedback and rate buttons go through the activity's own onClick, while the
 * back image has a separate listener.
 */
package com.fast.charge.pro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.view.TickView;
import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
import com.ads.EventNames;
import com.ads.ActivityTracker;
import com.ads.RateUtil;
import com.ads.DrawableFactory;
import com.ads.BatteryUtil;
import com.ads.AppContextHolder;
import com.ads.FlipAnimator;
import com.ads.ScreenUtil;
import com.ads.AdBase;
import com.ads.AdListener;
import com.ads.AdEvents;
import com.ads.AdViewBuilder;
import com.ads.AdBaseActivity;

import java.util.Random;

/**
 * Implements View.OnClickListener so the header and the three footer buttons share one switch in
 * onClick.
 */
public class PowerDisconnectActivity extends AdBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    /**
     * These are the containers the two ad requests render into; each request reads them, so it
     * must be built after initView.
     */
    private RelativeLayout adLayoutS1;
    private RelativeLayout adLayoutS2;
    private RelativeLayout root;
    private RelativeLayout cardBack;
    private RelativeLayout card;
    private TextView hoursText;
    private TextView minutesText;
    private TextView hintText;
    private TextView removePlugButton;

    /**
     * Both stay INVISIBLE until the tick view's shrink animation finishes.
     */
    private TextView goodLuckText;
    private RelativeLayout goodLuckAsmr;
    private LinearLayout headerLayout;

    /**
     * Made visible only when the card flip ends.
     */
    private TickView tickView;

    private TextView mShareButton;
    private TextView mFeedbackButton;
    private TextView mRateButton;

    /**
     * Requests a 320 x 250 native ad for the given slot, rendered with the ad_native_box layout
     * into adLayoutS1. The AdViewBuilder maps each ad part to a view id inside that layout.
     */
    private AdEvents.AdRequest buildS1Request(String slotId) {
        Context context = AppContextHolder.getContext();
        return new AdEvents.AdRequest.Builder(context, slotId).setSize(320, 250).setContainer(adLayoutS1).setNativeConfig(
                new AdViewBuilder(context).setLayoutRes(R.layout.ad_native_box)
                        .setContainerId(2131624291)
                        .setImageId(R.id.ad_image_view)
                        .setCallToActionRes(2131624280)
                        .setTitleId(2131624283)
                        .setTextId(2131624284)
                        .setLabelId(2131624293)
                        .setIconId(2131624276)
                        .setMediaId(2131624277)
                        .setCloseId(2131624278))
                .build();

    }

    /**
     * The listener adds no handling of its own: onAdLoaded is empty and onAdResult only defers to
     * the base class.
     */
    private void loadAdS1() {
        AdEvents.AdRequest adRequest = buildS1Request(EventNames.AD_SLOT_S1);
        AdEvents.getInstance(this).loadAd(this, adRequest, new AdListener<AdBase>() {
            @Override
            public void onAdLoaded(AdBase data) {
            }

            @Override
            public void onAdResult(AdBase data, int adSourceId, String adSlotId, Object obj) {
                super.onAdResult(data, adSourceId, adSlotId, obj);
            }
        });
    }




    private void initView(){
        backButton = findViewById(R.id.back_img);
        removePlugButton = findViewById(R.id.remove_plug_button);
        hoursText = findViewById(R.id.hour_text);
        minutesText = findViewById(R.id.minute_text);
        hintText = findViewById(R.id.hint_text);
        goodLuckText = findViewById(R.id.good_luck_text);
        goodLuckAsmr = findViewById(R.id.good_luck_asmr);

        root = findViewById(R.id.root_layout);
        card = findViewById(R.id.card);
        card.setBackgroundDrawable(DrawableFactory.createBackground());

        // The card starts invisible; the remove-plug handler later hands both card_back and card
        // to FlipAnimator.
        card.setVisibility(View.INVISIBLE);

        cardBack = findViewById(R.id.card_back);
        adLayoutS1 = findViewById(R.id.ad_layout_s1);
        adLayoutS2 = findViewById(R.id.ad_layout_s2);

        headerLayout = findViewById(R.id.back_button);
        // Pushes the header below the status bar, then reapplies the params.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = ScreenUtil.getStatusBarHeight();
        headerLayout.setLayoutParams(headerParams);

        mShareButton = findViewById(R.id.share_button);
        mFeedbackButton = findViewById(R.id.feedback_button);
        mRateButton = findViewById(R.id.rate_button);

        goodLuckText.setVisibility(View.INVISIBLE);
        goodLuckAsmr.setVisibility(View.INVISIBLE);

        tickView = findViewById(R.id.tick_view);
    }

    private void setBatteryLeftTime(){
        // Estimated minutes of use left
        final int minutesLeft = (int) (BatteryUtil.getBatteryLevel() * 14.4);
        // Under an hour, the hours read 00 and the minutes are printed without the zero padding
        // the other branch adds, so 5 minutes shows as 5.
        if (minutesLeft < 60) {
            hoursText.setText("00");
            minutesText.setText(minutesLeft + "");
        } else {
            final int hour = minutesLeft / 60;
            final int minute = minutesLeft % 60;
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
        }

        final Random random = new Random();
        // nextInt(20) yields 0 to 19, so the hint quotes 20 to 39 minutes, picked anew each time
        // the screen is created.
        int savedMinutes = 20 + random.nextInt(20);
        String hint = getString(R.string.hint_prefix);
        hint = hint + " " + savedMinutes + " " + getString(R.string.hint_suffix);
        hintText.setText(hint);

    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PowerDisconnectActivity.this.finish();
            }
        });
        removePlugButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApp.logEvent(EventNames.EVENT_REMOVE_PLUG_CLICK, null, null);

                // The card is turned 180 degrees before the flip starts. FlipAnimator is then
                // built over root with card_back and card, and the flip runs for 2000 ms.
                card.setRotationY(180);
                FlipAnimator flipAnimator = new FlipAnimator.Builder(root).setViewIds(R.id.card_back, R.id.card).setAxis(2).setScale(1.0F).build();
                flipAnimator.setReverse(false);
                flipAnimator.flip(2, -180.0F, 2000, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The tick sequence starts only after the flip has ended; its onFinish
                        // hands the same tick view to moveTickViewTop.
                        tickView.setVisibility(View.VISIBLE);
                        tickView.startTick();
                        tickView.setListener(new TickView.OnTickListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {
                                moveTickViewTop(tickView);
                            }
                        });
                    }
                });
                // The S2 ad is requested as soon as the button is tapped, so it loads alongside
                // the flip rather than after it.
                loadAdS2();

            };
        });


    }


    /**
     * Uses the same native setup as S1, but with the ad_native_wide layout into adLayoutS2, sized
     * 30 narrower than the screen. A width of 360 from getScreenWidthDp gives a 330 x 250 request.
     */
    private AdEvents.AdRequest buildS2Request(String slotId) {
        Context context = AppContextHolder.getContext();
       return new AdEvents.AdRequest.Builder(context, slotId).setSize(ScreenUtil.getScreenWidthDp() - 30, 250).setContainer(adLayoutS2).setNativeConfig(
                new AdViewBuilder(context).setLayoutRes(R.layout.ad_native_wide)
                        .setContainerId(2131624291)
                        .setImageId(R.id.ad_image_view)
                        .setCallToActionRes(2131624280)
                        .setTitleId(2131624283)
                        .setTextId(2131624284)
                        .setLabelId(2131624293)
                        .setIconId(2131624276)
                        .setMediaId(2131624277)
                        .setCloseId(2131624278))
                .build();
    }

    private void loadAdS2() {
        AdEvents.AdRequest adRequest = buildS2Request(EventNames.AD_SLOT_S2);
        AdEvents.getInstance(PowerDisconnectActivity.this).loadAd(PowerDisconnectActivity.this, adRequest, new AdListener<AdBase>() {
            @Override
            public void onAdLoaded(AdBase data) {
            }

            @Override
            public void onAdResult(AdBase data, int adSourceId, String adSlotId, Object obj) {
                super.onAdResult(data, adSourceId, adSlotId, obj);
            }
        });
    }

    /**
     * Scales the distance by display density, so with density 2.0 root gets a camera distance of
     * 20000.
     */
    private void cameraDistance() {
        // Camera distance for the card flip
        int distance = 10000;
        float scale = distance * getResources().getDisplayMetrics().density;
        root.setCameraDistance(scale);
    }

    private void setClickListeners() {
        headerLayout.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mFeedbackButton.setOnClickListener(this);
        mRateButton.setOnClickListener(this);
    }

    /**
     * Builds a plain-text share message that names the app twice and ends with a store listing
     * address built from getPackageName(), then shows a chooser. Any exception is dropped, so the
     * tap then does nothing.
     */
    public void shareApp() {
        try {
            Intent share = new Intent();
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT , "Checkout "+ getResources().getString(R.string.app_name) + ", "
                    +"the free app for save your battery with " + getResources().getString(R.string.app_name) + "." + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(share, "share " + getResources().getString(R.string.app_name)));
        } catch (Exception e) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes ahead of
        // setContentView and, here, even ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(this.getClass().getName());
        setContentView(R.layout.activity_power_disconnect);
        // initView must precede every later step here, since each one uses the views it finds;
        // cameraDistance in particular needs root.
        initView();

        setBatteryLeftTime();
        setListeners();
        setClickListeners();
        loadAdS1();

        cameraDistance();
        MyApp.logEvent(EventNames.EVENT_DISCONNECT_SHOW, null, null);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onActivityDestroyed(this.getClass().getName());
    }

    /**
     * The cases match view ids. R.id.back_button is headerLayout, so tapping the header finishes
     * the activity just as the back image does.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share_button:
                shareApp();
                break;
            case R.id.feedback_button:
                startActivity(new Intent(PowerDisconnectActivity.this, FeedBackActivity.class));
                break;
            case R.id.rate_button:
                RateUtil.rateApp();
                break;
            default:
                break;
        }
    }


    /**
     * Starts three 1000 ms animators at once: Y to 0, X to 20 dp via ScreenUtil.dpToPx, and scale
     * from 1 to 0.5 on both axes. setX and setY place the unscaled bounds, and with the default
     * centre pivot a 100 px wide view ends with its visible left edge 25 px right of the 20 dp
     * mark.
     */
    public void moveTickViewTop(final View view) {
        //动画位移到左上角
        int duration = 1000;
        ValueAnimator animatorY = ValueAnimator.ofFloat(view.getY(), 0).setDuration(duration);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curY = (float) animation.getAnimatedValue();
                view.setY(curY);
            }
        });
        animatorY.start();

        ValueAnimator animatorX = ValueAnimator.ofFloat(view.getX(), ScreenUtil.dpToPx(20.0F)).setDuration(duration);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curX = (float) animation.getAnimatedValue();
                view.setX(curX);
            }
        });
        animatorX.start();
        //缩小一半
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f,0.5f).setDuration(duration);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curProgress = (float) animation.getAnimatedValue();
                view.setScaleX(curProgress);
                view.setScaleY(curProgress);
            }
        });
        // Only the scale animator carries an end listener. Because all three animators share one
        // duration and the default interpolator, the good-luck views appear when the move also
        // completes.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                goodLuckText.setVisibility(View.VISIBLE);
                goodLuckAsmr.setVisibility(View.VISIBLE);
            }
        });
        scaleAnimator.start();
    }
}
