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

import com.fast.charger.super_.battery.MyApp;
import com.ads.ChargeConstants;
import com.ads.ActivityTracker;
import com.ads.ChargeModeManager;
import com.ads.DrawableFactory;
import com.ads.ScreenUtil;
import com.ads.BaseActivity;

/**
 * Screen shown while charging. It follows ACTION_BATTERY_CHANGED and redraws the level,
 * temperature, time figure, bar and the three-stage ring indicator on every broadcast.
 */
public class PowerConnectFastActivity  extends BaseActivity{

    private RelativeLayout root;
    private LinearLayout headerBg;
    private ImageView Adlayout;
    private TextView tv_level;
    private TextView batteryTemp;
    private ImageView myImageview3;
    private LinearLayout changeModelButton;
    private TextView hourText;
    private TextView minuteText;
    private ImageView circleA;
    private ImageView smallA;
    private ImageView circleB;
    private ImageView circleC;
    private ImageView smallB;
    private ImageView circleD;
    private ImageView circleE;
    private ImageView smallC;
    private ImageView animalImage;
    private ValueAnimator tipsAnim;
    private ValueAnimator circleAAnim;
    private ValueAnimator circleBAnim;
    private ValueAnimator circleCAnim;
    private PowerConnectFastActivity.BatteryReceiver batteryReceiver;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    private void initView(){
        root = (RelativeLayout) findViewById(2131624079);
        headerBg = (LinearLayout) findViewById(2131624100);
        root.setBackgroundDrawable(DrawableFactory.createBackground());


        RelativeLayout.LayoutParams headParam = (RelativeLayout.LayoutParams) headerBg.getLayoutParams();
        // Pushes the header down by the status bar height so it is not drawn underneath it.
        headParam.topMargin = ScreenUtil.getStatusBarHeight();

        Adlayout = (ImageView) findViewById(2131624227);
        tv_level = (TextView) findViewById(2131624230);
        batteryTemp = (TextView) findViewById(2131624231);
        myImageview3 = (ImageView) findViewById(2131624232);
        changeModelButton = (LinearLayout) findViewById(2131624190);
        hourText = (TextView) findViewById(2131624107);
        minuteText = (TextView) findViewById(2131624108);
        circleA = (ImageView) findViewById(2131624177);
        circleB = (ImageView) findViewById(2131624179);
        circleC = (ImageView) findViewById(2131624180);
        circleD = (ImageView) findViewById(2131624182);
        circleE = (ImageView) findViewById(2131624183);
        animalImage = (ImageView) findViewById(2131624228);
        animalImage.setBackgroundDrawable(DrawableFactory.createIconBackground());
        smallA = (ImageView) findViewById(2131624178);
        smallB = (ImageView) findViewById(2131624181);
        smallC = (ImageView) findViewById(2131624184);

    }

    private void addViewLisener(){
        changeModelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MyApp.logEvent("mode_button_click","status",Long.valueOf(1));
                startActivity(new Intent(PowerConnectFastActivity.this, FastChargeModeActivity.class));
            }
        });
    }

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs right after registering
         * with the current state and the screen fills without waiting for a change. Registered in
         * onCreate and released in onDestroy.
         */
        private void registerReceiver(){
            try{
          batteryReceiver = new PowerConnectFastActivity.BatteryReceiver();
          IntentFilter powerFilter = new IntentFilter();
          powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
          this.registerReceiver(batteryReceiver, powerFilter);

            } catch (Exception e) {

           }

        }

    /**
     * Exceptions are caught so onDestroy still reaches the tracker call and the animator cleanup.
     */
    private void unregisterReceiver(){
        try{
            this.unregisterReceiver(batteryReceiver);
        }catch (Exception e){

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onActivityCreated(this.getClass().getName());
        setContentView(2130968616);
        initView();
        addViewLisener();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done before ending the animators, so no later broadcast can start a new sweep once
        // teardown has begun.
        unregisterReceiver();
        ActivityTracker.onActivityDestroyed(this.getClass().getName());
        try {
            if (tipsAnim != null && tipsAnim.isRunning()) {
                tipsAnim.end();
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
        // Read on every resume, so the icon is current after returning from
        // FastChargeModeActivity. Modes 2, 3 and 5 have their own images, and any other value gets
        // the default image.
        super.onResume();
        int num = ChargeModeManager.getInstance().getChargeMode();
        if (num == 2) {
            myImageview3.setImageResource(2130837846);
        } else if (num == 3) {
            myImageview3.setImageResource(2130837849);
        } else if (num == 5) {
            myImageview3.setImageResource(2130837852);
        } else {
            myImageview3.setImageResource(2130837731);
        }
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can touch the views
     * directly.
     */
    class BatteryReceiver extends BroadcastReceiver {

        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int level = extras.getInt("level"); // 获得当前电量
            int scale = extras.getInt("scale"); // 获得手机总电量
            // Float division keeps the fraction until the cast truncates it. For example, level 1
            // with scale 3 gives 33.
            int percent = (int) ((((float) level) / scale) * 100);
            tv_level.setText(percent + "");
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division truncates,
            // so 315 becomes 31. A missing extra shows 0.
            temperature = temperature / 10;
            batteryTemp.setText(temperature + "");

            final RelativeLayout.LayoutParams adLp = (RelativeLayout.LayoutParams) Adlayout.getLayoutParams();
            // The bar is 164 dp at 100 percent. Integer math truncates first, so 50 percent gives
            // 82 dp and 33 percent gives 54 dp.
            final int newWidth = adLp.width = ScreenUtil.dpToPx(164 * percent / 100);
            Adlayout.setLayoutParams(adLp);

            // A new sweep is built for every broadcast. Ending the old one first stops two
            // animators from fighting over animalImage's X.
            if (tipsAnim != null && tipsAnim.isRunning()) {
                tipsAnim.end();
            }

            // The indicator sweeps from 0 to 10 dp short of the bar's end every 2 s, and repeats
            // without end (-1 is ValueAnimator.INFINITE).
            tipsAnim = ValueAnimator.ofInt(0, newWidth - ScreenUtil.dpToPx(10.0F)).setDuration(2000);
            tipsAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animalImage.setX((Integer) animation.getAnimatedValue());
                }
            });
            tipsAnim.setRepeatCount(-1);
            tipsAnim.start();

            Adlayout.setBackgroundDrawable(DrawableFactory.createLevelBackground(percent));

            // Remaining charge time in minutes
            final int batteryNum = (int) ((100 - percent) * ChargeConstants.chargeMinutesPerPercent);
            // For example, 150 minutes gives hour 2 and min 30, shown as "02" and "30".
            final int hour = batteryNum / 60;
            final int min = batteryNum % 60;

            if (hour < 10) {
                hourText.setText("0" + hour);
            } else {
                hourText.setText("" + hour);
            }

            if (min < 10) {
                minuteText.setText("0" + min);
            } else {
                minuteText.setText("" + min);
            }

            // There are three stages: below 80, 80 to 98, and 99 or more. In each stage exactly
            // one small spinner is visible and rotating.
            if (percent < 80) {
                circleA.setImageResource(2130837759);
                circleB.setImageResource(2130837814);
                circleC.setImageResource(2130837758);
                circleD.setImageResource(2130837815);
                circleE.setImageResource(2130837761);

                smallA.setVisibility(View.VISIBLE);
                smallB.setVisibility(View.GONE);
                smallC.setVisibility(View.GONE);

                // All three spinners are ended whatever stage is entered, so moving between stages
                // leaves no hidden spinner turning.
                if (circleAAnim != null && circleAAnim.isRunning()) {
                    circleAAnim.end();
                }

                if (circleBAnim != null && circleBAnim.isRunning()) {
                    circleBAnim.end();
                }

                if (circleCAnim != null && circleCAnim.isRunning()) {
                    circleCAnim.end();
                }

                // One full turn per second. The linear interpolator keeps the speed even, so the
                // repeat has no visible pause.
                circleAAnim = ValueAnimator.ofInt(0, 360).setDuration(1000);
                circleAAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        smallA.setRotation((Integer) animation.getAnimatedValue());
                    }
                });
                circleAAnim.setInterpolator(new LinearInterpolator());
                circleAAnim.setRepeatCount(-1);
                circleAAnim.start();
            } else if (percent < 99) {
                circleA.setImageResource(2130837759);
                circleB.setImageResource(2130837814);
                circleC.setImageResource(2130837757);
                circleD.setImageResource(2130837814);
                circleE.setImageResource(2130837761);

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
                circleBAnim.setRepeatCount(-1);
                circleBAnim.start();
            } else {
                circleA.setImageResource(2130837759);
                circleB.setImageResource(2130837814);
                circleC.setImageResource(2130837757);
                circleD.setImageResource(2130837814);
                circleE.setImageResource(2130837760);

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
                circleCAnim.setRepeatCount(-1);
                circleCAnim.start();
            }
        }
    }
}
