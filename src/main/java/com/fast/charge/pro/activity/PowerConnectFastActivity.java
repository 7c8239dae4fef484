/*
 * Shows live battery state while the phone charges. A broadcast receiver registered in onCreate
 * turns each battery-changed broadcast into a percent, a temperature, a level bar width, a
 * remaining-time estimate and one of three progress stages. The receiver is an inner class that
 * writes straight to the activity's views and replaces the animator fields, so initView has to run
 * before it is registered. onResume separately picks the plug icon from the stored charge mode,
 * and the mode button opens FastChargeModeActivity.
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.R;
import com.fast.charger.super_.battery.MyApp;
import com.ads.ChargeConstants;
import com.ads.ActivityTracker;
import com.ads.ChargeModeManager;
import com.ads.DrawableFactory;
import com.ads.ScreenUtil;
import com.ads.BaseActivity;

public class PowerConnectFastActivity  extends BaseActivity{

    private RelativeLayout root;
    private LinearLayout headerLayout;
    private ImageView levelBar;
    private TextView percentText;
    private TextView temperatureText;
    private ImageView plugIcon;
    private LinearLayout chargeModeButton;
    private TextView hourText;
    private TextView minuteText;
    /**
     * circleA to circleE are the stage images whose drawables are swapped per stage; smallA to
     * smallC are the spinners, and each one rotates only while its own stage is active.
     */
    private ImageView circleA;
    private ImageView smallA;
    private ImageView circleB;
    private ImageView circleC;
    private ImageView smallB;
    private ImageView circleD;
    private ImageView circleE;
    private ImageView smallC;
    private ImageView indicatorImage;
    /**
     * These four animators are recreated on each broadcast and repeat forever, so a running one
     * has to be ended before its field is overwritten, and again in onDestroy.
     */
    private ValueAnimator indicatorAnim;
    private ValueAnimator circleAAnim;
    private ValueAnimator circleBAnim;
    private ValueAnimator circleCAnim;
    /**
     * The same instance is needed later for unregisterReceiver.
     */
    private PowerConnectFastActivity.BatteryReceiver batteryReceiver;

    /**
     * Looks up every view that the receiver and onResume write to. This must finish before
     * registerBatteryReceiver, because the receiver dereferences these fields.
     */
    private void initView(){
        root = findViewById(R.id.root_layout);
        // R.id.back_button resolves to a LinearLayout that serves as the header bar here.
        headerLayout = findViewById(R.id.back_button);
        root.setBackgroundDrawable(DrawableFactory.createBackground());


        // Pushes the header below the status bar by changing the params object in place before the
        // first layout pass.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = ScreenUtil.getStatusBarHeight();

        levelBar = findViewById(R.id.level_bar);
        percentText = findViewById(R.id.level_text);
        temperatureText = findViewById(R.id.battery_temp);
        plugIcon = findViewById(R.id.mode_icon);
        chargeModeButton = findViewById(R.id.mode_switch);
        hourText = findViewById(R.id.hour_text);
        minuteText = findViewById(R.id.minute_text);
        circleA = findViewById(R.id.circle_a);
        circleB = findViewById(R.id.circle_b);
        circleC = findViewById(R.id.circle_c);
        circleD = findViewById(R.id.circle_d);
        circleE = findViewById(R.id.circle_e);
        indicatorImage = findViewById(R.id.level_indicator);
        indicatorImage.setBackgroundDrawable(DrawableFactory.createIconBackground());
        smallA = findViewById(R.id.small_a);
        smallB = findViewById(R.id.small_b);
        smallC = findViewById(R.id.small_c);

    }

    private void addViewListener(){
        // Each tap logs the click with status 1 and opens FastChargeModeActivity; the chosen mode
        // is read back in onResume when this screen returns.
        chargeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("mode_button_click","status",Long.valueOf(1));
                startActivity(new Intent(PowerConnectFastActivity.this, FastChargeModeActivity.class));
            }
        });
    }

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
         * battery state right away and fills the screen without waiting for the next change. If
         * anything here throws, the exception is dropped and no updates arrive.
         */
        private void registerBatteryReceiver(){
            try{
          batteryReceiver = new PowerConnectFastActivity.BatteryReceiver();
          IntentFilter powerFilter = new IntentFilter();
          powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
          registerReceiver(batteryReceiver, powerFilter);

            } catch (Exception e) {

           }

        }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * for example when registration failed; the catch absorbs it so onDestroy can carry on.
     */
    private void unregisterBatteryReceiver(){
        try{
            unregisterReceiver(batteryReceiver);
        }catch (Exception e){

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(this.getClass().getName());
        // The layout must be set before initView can find views, and initView must run before the
        // receiver is registered.
        setContentView(R.layout.activity_power_connect_fast);
        initView();
        addViewListener();
        registerBatteryReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done before ending the animators, so no later broadcast can start a new sweep once
        // teardown has begun.
        unregisterBatteryReceiver();
        ActivityTracker.onActivityDestroyed(this.getClass().getName());
        // An infinite animator keeps ticking after the activity is gone unless ended. The null and
        // isRunning checks skip animators that were never built or already stopped.
        try {
            if (indicatorAnim != null && indicatorAnim.isRunning()) {
                indicatorAnim.end();
            }
            if (circleAAnim != null && circleAAnim.isRunning()) {
                circleAAnim.end();
            }
            if (circleBAnim != null && circleBAnim.isRunning()) {
                circleBAnim.end();
            }
            if (circleCAnim != null && circleCAnim.isRunning()) {
                circleCAnim.end();
            }
        } catch (Exception e){

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the icon follows the stored mode after returning from
        // FastChargeModeActivity. Modes 2, 3 and 5 each pick their own icon; any other value falls
        // back to the plugged-in icon.
        int mode = ChargeModeManager.getInstance().getChargeMode();
        if (mode == 2) {
            plugIcon.setImageResource(R.drawable.fast_icon_turbo);
        } else if (mode == 3) {
            plugIcon.setImageResource(R.drawable.fast_icon_normal);
        } else if (mode == 5) {
            plugIcon.setImageResource(R.drawable.fast_icon_smart);
        } else {
            plugIcon.setImageResource(R.drawable.fast_ic_plugged_in);
        }
    }

    /**
     * A non-static inner class: it reads and writes the enclosing activity's views and animator
     * fields, so it must not outlive the activity.
     */
    class BatteryReceiver extends BroadcastReceiver {

        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int level = extras.getInt(BatteryManager.EXTRA_LEVEL); // 获得当前电量
            int scale = extras.getInt(BatteryManager.EXTRA_SCALE); // 获得手机总电量
            // The percent is truncated toward zero. For example, level 57 of scale 100 gives 57,
            // and level 2 of scale 3 gives 66.
            int percent = (int) ((((float) level) / scale) * 100);
            percentText.setText(percent + "");
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so integer division gives whole
            // degrees: 315 becomes 31. A missing extra reads as 0.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            temperature = temperature / 10;
            temperatureText.setText(temperature + "");

            final RelativeLayout.LayoutParams levelParams = (RelativeLayout.LayoutParams) levelBar.getLayoutParams();
            // The bar reaches 164 dp at 100%. The division happens before conversion, so percent
            // 57 gives 164 * 57 / 100 = 93 (9348 truncated) before ScreenUtil.dpToPx. The same
            // value becomes the end point of the sweep below.
            final int newWidth = levelParams.width = ScreenUtil.dpToPx(164 * percent / 100);
            levelBar.setLayoutParams(levelParams);

            // A new sweep is built for every broadcast. Ending the old one first stops two
            // animators from fighting over indicatorImage's X.
            if (indicatorAnim != null && indicatorAnim.isRunning()) {
                indicatorAnim.end();
            }

            // The indicator sweeps from 0 to 10 dp short of the bar's end every 2 s, and repeats
            // without end.
            indicatorAnim = ValueAnimator.ofInt(0, newWidth - ScreenUtil.dpToPx(10.0F)).setDuration(2000);
            indicatorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    indicatorImage.setX((Integer) animation.getAnimatedValue());
                }
            });
            // Unlike the ring spinners, this sweep has no LinearInterpolator, so each pass eases
            // in and out with the default curve before restarting at 0.
            indicatorAnim.setRepeatCount(ValueAnimator.INFINITE);
            indicatorAnim.start();

            levelBar.setBackgroundDrawable(DrawableFactory.createLevelBackground(percent));

            // Remaining charge time in minutes
            final int minutesLeft = (int) ((100 - percent) * ChargeConstants.chargeMinutesPerPercent);
            // For example, 150 minutes gives hour 2 and minute 30, shown as "02" and "30".
            final int hour = minutesLeft / 60;
            final int minute = minutesLeft % 60;

            // Both fields are zero-padded to two digits. At 100% minutesLeft is 0, so the text
            // reads 00 and 00; hours above 99 print all their digits.
            if (hour < 10) {
                hourText.setText("0" + hour);
            } else {
                hourText.setText("" + hour);
            }

            if (minute < 10) {
                minuteText.setText("0" + minute);
            } else {
                minuteText.setText("" + minute);
            }

            // There are three stages by percent: below 80, 80 to 98, and 99 or 100. Each branch
            // sets all five stage images and all three spinner visibilities so nothing from the
            // previous stage lingers. It then ends every running spinner and starts only its own.
            if (percent < 80) {
                circleA.setImageResource(R.drawable.circle_a);
                circleB.setImageResource(R.drawable.line_on);
                circleC.setImageResource(R.drawable.circle_c_off);
                circleD.setImageResource(R.drawable.line_off);
                circleE.setImageResource(R.drawable.circle_e_off);

                smallA.setVisibility(View.VISIBLE);
                smallB.setVisibility(View.GONE);
                smallC.setVisibility(View.GONE);

                if (circleAAnim != null && circleAAnim.isRunning()) {
                    circleAAnim.end();
                }

                if (circleBAnim != null && circleBAnim.isRunning()) {
                    circleBAnim.end();
                }

                if (circleCAnim != null && circleCAnim.isRunning()) {
                    circleCAnim.end();
                }

                // One full turn per second with a linear interpolator, so the repeats join without
                // a pause or easing.
                circleAAnim = ValueAnimator.ofInt(0, 360).setDuration(1000);
                circleAAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        smallA.setRotation((Integer) animation.getAnimatedValue());
                    }
                });
                circleAAnim.setInterpolator(new LinearInterpolator());
                circleAAnim.setRepeatCount(ValueAnimator.INFINITE);
                circleAAnim.start();
            } else if (percent < 99) {
                circleA.setImageResource(R.drawable.circle_a);
                circleB.setImageResource(R.drawable.line_on);
                circleC.setImageResource(R.drawable.circle_c_on);
                circleD.setImageResource(R.drawable.line_on);
                circleE.setImageResource(R.drawable.circle_e_off);

                smallA.setVisibility(View.GONE);
                smallB.setVisibility(View.VISIBLE);
                smallC.setVisibility(View.GONE);

                if (circleAAnim != null && circleAAnim.isRunning()) {
                    circleAAnim.end();
                }

                if (circleBAnim != null && circleBAnim.isRunning()) {
                    circleBAnim.end();
                }

                if (circleCAnim != null && circleCAnim.isRunning()) {
                    circleCAnim.end();
                }
                circleBAnim = ValueAnimator.ofInt(0, 360).setDuration(1000);
                circleBAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        smallB.setRotation((Integer) animation.getAnimatedValue());
                    }
                });
                circleBAnim.setInterpolator(new LinearInterpolator());
                circleBAnim.setRepeatCount(ValueAnimator.INFINITE);
                circleBAnim.start();
            } else {
                circleA.setImageResource(R.drawable.circle_a);
                circleB.setImageResource(R.drawable.line_on);
                circleC.setImageResource(R.drawable.circle_c_on);
                circleD.setImageResource(R.drawable.line_on);
                circleE.setImageResource(R.drawable.circle_e_on);

                smallA.setVisibility(View.GONE);
                smallB.setVisibility(View.GONE);
                smallC.setVisibility(View.VISIBLE);

                if (circleAAnim != null && circleAAnim.isRunning()) {
                    circleAAnim.end();
                }

                if (circleBAnim != null && circleBAnim.isRunning()) {
                    circleBAnim.end();
                }

                if (circleCAnim != null && circleCAnim.isRunning()) {
                    circleCAnim.end();
                }
                circleCAnim = ValueAnimator.ofInt(0, 360).setDuration(1000);
                circleCAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        smallC.setRotation((Integer) animation.getAnimatedValue());
                    }
                });
                circleCAnim.setInterpolator(new LinearInterpolator());
                circleCAnim.setRepeatCount(ValueAnimator.INFINITE);
                circleCAnim.start();
            }
        }
    }
}
