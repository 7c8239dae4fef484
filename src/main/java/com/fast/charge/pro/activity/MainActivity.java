/*
 * Runs the home screen of a battery app: a header with a spinning icon, a drawer of menu buttons,
 * and a panel that switches between charging and not-charging views. onCreate binds views, wires
 * clicks, registers BatteryReceiver and requests ads. Each battery broadcast then chooses icons,
 * texts and which of three charge icons spins, and stores the time estimate. onResume restarts the
 * header spinner, reapplies charge-mode icons and may show the usage-permission dialog, whose
 * watcher relaunches this activity. The update button fetches a version code off the main thread
 * and hands it to checkVersion.
 */
package com.fast.charge.pro.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charge.pro.R;
import com.fast.charger.super_.battery.MyApp;
import com.ads.UpdateInfo;
import com.ads.AdEvents;
import com.ads.UsagePermissionWatcher;
import com.ads.UsagePermissionDialog;
import com.ads.ChargeConstants;
import com.ads.ChargeModeManager;
import com.ads.UpdateDialog;
import com.ads.DrawableFactory;
import com.ads.BatteryUtil;
import com.ads.AppContextHolder;
import com.ads.HttpHelper;
import com.ads.BackgroundExecutor;
import com.ads.ScreenUtil;
import com.ads.GiftAdManager;
import com.ads.BaseActivity;
import com.google.gson.Gson;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements UsagePermissionWatcher.Listener so the watcher started in onResume can call back into
 * onUsagePermissionChanged.
 */
public class MainActivity extends BaseActivity implements UsagePermissionWatcher.Listener {
    /**
     * Three charge icons; while plugged, the battery receiver makes exactly one of them visible,
     * chosen by percent band, and hides all three otherwise.
     */
    private ImageView chargeIconA;
    private ImageView chargeIconB;
    private ImageView chargeIconC;
    /**
     * One animator per charge icon. Each broadcast ends any running ones and builds a new one for
     * the visible icon, and onDestroy ends them.
     */
    private ValueAnimator spinAnimatorA;
    private ValueAnimator spinAnimatorB;
    private ValueAnimator spinAnimatorC;
    /**
     * Latest estimate from BatteryReceiver, split into whole hours and leftover minutes; rewritten
     * on every broadcast in both the charging and not-charging branches.
     */
    private int remainingHours;
    private int remainingMinutes;
    private GifImageView giftView;
    /**
     * Mirror of the last broadcast's charging state, false until the first one arrives; passed to
     * CleanActivity as the "isPlugged" extra.
     */
    private boolean isPlugged;
    private RelativeLayout chargingLayout;
    private TextView chargingHoursText;
    private TextView chargingMinutesText;
    private ImageView level1Icon;
    private ImageView level2Icon;
    private ImageView level3Icon;
    private ImageView level4Icon;
    private ImageView level5Icon;
    private RelativeLayout notChargingLayout;
    private TextView lastUpdateText;
    /**
     * Rotates spinnerIcon. It is created by startSpinAnimation from onResume and ended and nulled
     * in onPause, so it runs only between those two calls.
     */
    private ValueAnimator spinAnimator;
    /**
     * Installed version code, filled by checkVersion; stays 0 until a package lookup succeeds.
     */
    private int currentVersionCode;
    private LinearLayout termsButton;
    private LinearLayout updateButton;
    private LinearLayout rateButton;
    private LinearLayout feedbackButton;
    private LinearLayout shareButton;
    private LinearLayout advanceSettingButton;
    private LinearLayout infoButton;
    private LinearLayout powerButton;
    private LinearLayout modeButton;
    private RelativeLayout footerLayout;
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered.
     */
    private BatteryReceiver batteryReceiver;
    /**
     * Consumes every touch it receives; see setListeners.
     */
    private LinearLayout touchBlocker;
    private DrawerLayout drawerLayout;
    private ImageView statusIcon;
    private TextView minutesText;
    private TextView hoursText;
    private ImageView batteryIcon;
    private TextView titleText;
    private TextView percentText;
    private LinearLayout menuButton;
    private RelativeLayout headerLayout;
    private ImageView spinnerIcon;
    private RelativeLayout cleanLayout;

    /**
     * Requests two ad placements through AdEvents: "home_entrance" sized to the full screen width
     * by 250, and "back_int" built with no size set.
     */
    private void loadAds() {
        AdEvents.AdRequest homeEntranceAd = new AdEvents.AdRequest.PlacementBuilder(this, "home_entrance")
                .setSize(ScreenUtil.getScreenWidth(), 250).build();
        AdEvents.getInstance(this).loadAd(this, homeEntranceAd, null);

        AdEvents.AdRequest backInterstitialAd = new AdEvents.AdRequest.PlacementBuilder(this, "back_int").build();
        AdEvents.getInstance(this).loadAd(this, backInterstitialAd, null);
    }

    /**
     * Compares the installed version code with newVersionCode from the update server. Equal or
     * newer shows an up-to-date snackbar; older shows UpdateDialog, whose update button dismisses
     * it and opens the store. If the package lookup throws, currentVersionCode keeps its earlier
     * value, so on a first call any positive newVersionCode leads to the dialog.
     */
    private void checkVersion(final int newVersionCode) {
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For example, installed 12 and server 12 gives the snackbar, while installed 11 and
        // server 12 gives the dialog.
        if (currentVersionCode >= newVersionCode ) {
            Snackbar snackbar = Snackbar
                    .make(getRootLayout(), getResources().getString(R.string.up_to_date_message), Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            // The snackbar's own text view is restyled to white, centered text before show().
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            snackbar.show();
        } else {
            final UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
            updateDialog.setOnUpdateClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    openStore();
                }
            });
            updateDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            // The dialog window is sized to 306 by 176 dp, converted to pixels, before it is
            // shown.
            updateDialog.getWindow().setLayout(ScreenUtil.dpToPx(306), ScreenUtil.dpToPx(176));
            updateDialog.show();
        }
    }

    /**
     * Binds every view field from activity_main and applies generated backgrounds. It must run
     * after setContentView and before setListeners and the receiver registration, which
     * dereference these fields.
     */
    private void findViews() {
        headerLayout = findViewById(R.id.header_layout);
        cleanLayout = findViewById(R.id.clean_layout);
        headerLayout.setBackgroundDrawable(DrawableFactory.createHomeBackground());

        menuButton = findViewById(R.id.menu_button);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The cast assumes drawer_layout's parent is a RelativeLayout. A top margin equal to the
        // status bar height keeps the drawer below the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight();
        drawerLayout.setLayoutParams(layoutParams);
        spinnerIcon = findViewById(R.id.spinner_icon);
        statusIcon = findViewById(R.id.status_icon);
        titleText = findViewById(R.id.title_text);
        batteryIcon = findViewById(R.id.battery_icon);
        percentText = findViewById(R.id.percent_text);
        hoursText = findViewById(R.id.hours_text);
        minutesText = findViewById(R.id.minutes_text);
        touchBlocker = findViewById(R.id.touch_blocker);
        footerLayout = findViewById(R.id.footer_layout);
        footerLayout.setBackgroundDrawable(DrawableFactory.createDrawerBackground());

        advanceSettingButton = findViewById(R.id.advance_setting_button);
        shareButton = findViewById(R.id.share_button);
        feedbackButton = findViewById(R.id.feedback_button);
        rateButton = findViewById(R.id.rate_button);
        updateButton = findViewById(R.id.update_button);
        termsButton = findViewById(R.id.terms_button);
        infoButton = findViewById(R.id.info_button);
        powerButton = findViewById(R.id.power_button);
        modeButton = findViewById(R.id.mode_button);
        notChargingLayout = findViewById(R.id.not_charging_layout);
        chargingLayout = findViewById(R.id.charging_layout);
        chargingHoursText = findViewById(R.id.charging_hours_text);
        chargingMinutesText = findViewById(R.id.charging_minutes_text);
        level1Icon = findViewById(R.id.level_1_icon);
        level2Icon = findViewById(R.id.level_2_icon);
        level3Icon = findViewById(R.id.level_3_icon);
        level4Icon = findViewById(R.id.level_4_icon);
        level5Icon = findViewById(R.id.level_5_icon);
        lastUpdateText = findViewById(R.id.last_update_text);
        chargeIconA = findViewById(R.id.charge_icon_a);
        chargeIconB = findViewById(R.id.charge_icon_b);
        chargeIconC = findViewById(R.id.charge_icon_c);
        giftView = findViewById(R.id.gift_view);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color string resource is prefixed with '#' so Color.parseColor reads it as a
                // hex color; a malformed value makes parseColor throw IllegalArgumentException.
                GiftAdManager.getInstance().show("gift_ad", Color.parseColor("#" + getString(R.string.gift_ad_color)), 2000);
            }
        });
    }

    /**
     * Attaches one handler to each bound view. Most of them log an event or start another
     * activity, menuButton toggles the drawer, and rate, share and update call the helper methods
     * below.
     */
    private void setListeners() {
        cleanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_button_click", null, null);
                Intent intent = new Intent(MainActivity.this, CleanActivity.class);
                // isPlugged reflects the last battery broadcast, so CleanActivity gets false if no
                // broadcast has arrived yet.
                intent.putExtra("isPlugged", isPlugged);
                startActivity(intent);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_info_click", null, null);
                startActivity(new Intent(MainActivity.this, BatteryInformationActivity.class));
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApp.logEvent("home_power_click", null, null);
                startActivity(new Intent(MainActivity.this, PowerSettingActivity.class));
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other home buttons, this event is logged with a "status" key and
                // value 0.
                MyApp.logEvent("mode_button_click", "status", 0l);
                startActivity(new Intent(MainActivity.this, FastChargeModeActivity.class));
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the left drawer: it closes it when open and opens it otherwise.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                }
                else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on touchBlocker, so touches there never
                // reach the views behind it.
                return true;
            }
        });

        advanceSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvanceSettingActivity.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TermsActivity.class));
            }
        });
    }

    /**
     * Sends a plain-text message with the app name and a store listing address built from the
     * package name. The message goes through a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Checkout " + getResources().getString(R.string.app_name) + ", the free app for save your battery with "
                        + getResources().getString(R.string.app_name) + ". https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(sendIntent, "share " + getResources().getString(R.string.app_name)));
    }

    /**
     * Opens the store page for this package, first with the market scheme. If no installed app
     * handles that scheme (ActivityNotFoundException), it opens a web address instead. Used by the
     * rate button and the update dialog.
     */
    private void openStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName())));
        }
        catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Runs the update request on BackgroundExecutor, then interprets the callback. A zero status
     * or empty body shows the failure snackbar, and a parsed reply whose code is not 200 shows the
     * same message in the styled form. Code 200 passes the reported version code to checkVersion.
     */
    private void checkUpdate() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpHelper.getInstance().get(
                        "http://app-server.example/apps/update?chl=GP&pack=" + getPackageName(),
                        new HttpHelper.Callback() {
                            @Override
                            public void onResult(int status, String response) {
                                // Parsing needs both a non-zero status and a non-empty body;
                                // otherwise the else branch shows the failure message.
                                if (status != 0 && !TextUtils.isEmpty(response)) {
                                    try {
                                        // If the response cannot be parsed, the failure
                                        // snackbar is shown.
                                        UpdateInfo updateData = new Gson().fromJson(response, UpdateInfo.class);
                                        // This code is the value inside the JSON reply, separate
                                        // from the transport status checked above.
                                        if (updateData.getCode() != 200) {
                                            Snackbar snackbar = Snackbar
                                                    .make(getRootLayout(), getResources().getString(R.string.check_update_failed), Snackbar.LENGTH_SHORT);
                                            View sbView = snackbar.getView();
                                            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                            textView.setTextColor(Color.WHITE);
                                            textView.setGravity(Gravity.CENTER);
                                            snackbar.show();
                                        } else {
                                            checkVersion(updateData.getVersionCode());
                                        }
                                    } catch (Exception e) {
                                        Snackbar.make(getRootLayout(), getResources().getString(R.string.check_update_failed), Snackbar.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Snackbar.make(getRootLayout(), getResources().getString(R.string.check_update_failed), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Registers BatteryReceiver for ACTION_BATTERY_CHANGED. That broadcast is sticky, so the
     * receiver gets the current battery state right after registration and fills the panel without
     * waiting for a change. Any exception is swallowed, which leaves the panel unfilled.
     */
    private void registerBatteryReceiver() {
        try {
            batteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters the receiver and swallows the IllegalArgumentException that Android raises if
     * registration never succeeded.
     */
    private void unregisterBatteryReceiver() {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: the layout comes first, then view binding, then listeners and the receiver,
     * which both use the bound views; ads are requested last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.logEvent("home_page_show", null, null);
        setContentView(R.layout.activity_main);
        findViews();
        setListeners();
        registerBatteryReceiver();
        loadAds();
    }

    /**
     * Unregisters the receiver so no later broadcast touches this instance's views, then ends any
     * running charge-icon animators. The header spinner was already stopped in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBatteryReceiver();
        if (spinAnimatorA != null && spinAnimatorA.isRunning()) {
            spinAnimatorA.end();
        }
        if (spinAnimatorB != null && spinAnimatorB.isRunning()) {
            spinAnimatorB.end();
        }
        if (spinAnimatorC != null && spinAnimatorC.isRunning()) {
            spinAnimatorC.end();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSpinAnimation();
    }

    /**
     * Restarts the header spinner. If BatteryUtil reports charging, it sets the battery and status
     * icons for the current charge mode, using the same mapping as BatteryReceiver, so a mode
     * changed on another screen shows on return. Finally it may show the usage-permission dialog
     * and start the watcher that calls onUsagePermissionChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startSpinAnimation();
        if (BatteryUtil.isCharging()) {
            int mode = ChargeModeManager.getInstance().getChargeMode();
            // Modes 2, 3 and 5 each have their own icon pair; any other value falls to the last
            // pair.
            if (mode == 2) {
                batteryIcon.setImageResource(R.drawable.si3);
                statusIcon.setImageResource(R.drawable.si1);
            } else if (mode == 3) {
                batteryIcon.setImageResource(R.drawable.si6);
                statusIcon.setImageResource(R.drawable.si4);
            } else if (mode == 5) {
                batteryIcon.setImageResource(R.drawable.is9);
                statusIcon.setImageResource(R.drawable.si7);
            } else {
                batteryIcon.setImageResource(R.drawable.i35);
                statusIcon.setImageResource(R.drawable.i33);
            }
        }

        if (UsagePermissionDialog.shouldShow()) {
            // The watcher singleton is reached through the application context, while the dialog
            // below is tied to this activity.
            UsagePermissionWatcher.getInstance(AppContextHolder.getContext()).setListener(this);
            UsagePermissionWatcher.getInstance(AppContextHolder.getContext()).startWatching();
            new UsagePermissionDialog(this).show();
        }
    }

    /**
     * A non-static inner class, so it can update this activity's views and fields directly. Each
     * broadcast computes the percent, fills either the charging or the not-charging layout, and
     * sets remainingHours and remainingMinutes.
     */
    class BatteryReceiver extends BroadcastReceiver {
        private BatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The charging state comes from BatteryUtil rather than this intent, while level and
            // scale come from the intent's extras.
            boolean isPlugged = BatteryUtil.isCharging();
            Bundle extras = intent.getExtras();
            final int level = extras.getInt(BatteryManager.EXTRA_LEVEL);
            final int scale = extras.getInt(BatteryManager.EXTRA_SCALE);
            // Percent is level over scale times 100, truncated: level 45 of scale 100 gives 45,
            // and level 2 of scale 3 gives 66.
            final int percent = (int) (((float) level / (float) scale) * 100f);

            if (isPlugged) {
                MainActivity.this.isPlugged = true;
                int mode = ChargeModeManager.getInstance().getChargeMode();
                if (mode == 2) {
                    batteryIcon.setImageResource(R.drawable.si3);
                    statusIcon.setImageResource(R.drawable.si1);
                } else if (mode == 3) {
                    batteryIcon.setImageResource(R.drawable.si6);
                    statusIcon.setImageResource(R.drawable.si4);
                } else if (mode == 5) {
                    batteryIcon.setImageResource(R.drawable.is9);
                    statusIcon.setImageResource(R.drawable.si7);
                } else {
                    batteryIcon.setImageResource(R.drawable.i35);
                    statusIcon.setImageResource(R.drawable.i33);
                }
                // Shows the charging layout and hides the other one before filling the charging
                // texts.
                notChargingLayout.setVisibility(View.GONE);
                chargingLayout.setVisibility(View.VISIBLE);
                titleText.setText("Fast Charger");

                // Minutes left to full, scaled by the missing percent. For example, a product of
                // 135 gives 2 hours 15 minutes, shown as "02" and "15", and 7 gives "00" and "07".
                int totalMinutesLeft = (int) (((100 - percent)) * ChargeConstants.chargeMinutesPerPercent);
                if (totalMinutesLeft < 60) {
                    chargingHoursText.setText("00");
                    if (totalMinutesLeft < 10) {
                        chargingMinutesText.setText("0" + totalMinutesLeft);
                    } else {
                        chargingMinutesText.setText("" + totalMinutesLeft);
                    }
                    remainingHours = 0;
                    remainingMinutes = totalMinutesLeft;
                } else {
                    int hours = totalMinutesLeft / 60;
                    int minutes = totalMinutesLeft % 60;
                    chargingHoursText.setText("0" + hours);
                    if (minutes < 10) {
                        chargingMinutesText.setText("0" + minutes);
                    } else {
                        chargingMinutesText.setText("" + minutes);
                    }
                    remainingHours = hours;
                    remainingMinutes = minutes;
                }

                // Three bands pick the level icons and which charge icon spins: below 80 uses icon
                // A, 80 to 98 uses icon B, and 99 or 100 uses icon C.
                if (percent < 80) {
                    level1Icon.setImageResource(R.drawable.ipo1);
                    level2Icon.setImageResource(R.drawable.ip2);
                    level3Icon.setImageResource(R.drawable.ipo3);
                    level4Icon.setImageResource(R.drawable.ip3);
                    level5Icon.setImageResource(R.drawable.ipo5);
                    chargeIconA.setVisibility(View.VISIBLE);
                    chargeIconB.setVisibility(View.GONE);
                    chargeIconC.setVisibility(View.GONE);
                    // All three animators are ended before a new one is built, so only the new one
                    // keeps running; otherwise an earlier animator would keep rotating an icon
                    // that is now hidden.
                    if (spinAnimatorA != null && spinAnimatorA.isRunning()) {
                        spinAnimatorA.end();
                    }
                    if (spinAnimatorB != null && spinAnimatorB.isRunning()) {
                        spinAnimatorB.end();
                    }
                    if (spinAnimatorC != null && spinAnimatorC.isRunning()) {
                        spinAnimatorC.end();
                    }
                    // A new animator replaces the field on every broadcast in this band, so the
                    // turn restarts from 0 degrees.
                    spinAnimatorA = ValueAnimator.ofInt(0, 360)
                            .setDuration(1000);
                    spinAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int rotate = (Integer) animation.getAnimatedValue();
                            chargeIconA.setRotation(rotate);
                        }
                    });
                    spinAnimatorA.setInterpolator(new LinearInterpolator());
                    // Each 1000 ms cycle is one full turn.
                    spinAnimatorA.setRepeatCount(ValueAnimator.INFINITE);

                    spinAnimatorA.start();
                } else if (percent < 99) {
                    level1Icon.setImageResource(R.drawable.ipo1);
                    level2Icon.setImageResource(R.drawable.ip2);
                    level3Icon.setImageResource(R.drawable.ipo2);
                    level4Icon.setImageResource(R.drawable.ip2);
                    level5Icon.setImageResource(R.drawable.ipo5);
                    chargeIconA.setVisibility(View.GONE);
                    chargeIconB.setVisibility(View.VISIBLE);
                    chargeIconC.setVisibility(View.GONE);
                    if (spinAnimatorA != null && spinAnimatorA.isRunning()) {
                        spinAnimatorA.end();
                    }
                    if (spinAnimatorB != null && spinAnimatorB.isRunning()) {
                        spinAnimatorB.end();
                    }
                    if (spinAnimatorC != null && spinAnimatorC.isRunning()) {
                        spinAnimatorC.end();
                    }
                    // Same one-second linear rotation as icon A, applied to icon B.
                    spinAnimatorB = ValueAnimator.ofInt(0, 360)
                            .setDuration(1000);
                    spinAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int rotate = (Integer) animation.getAnimatedValue();
                            chargeIconB.setRotation(rotate);
                        }
                    });
                    spinAnimatorB.setInterpolator(new LinearInterpolator());
                    spinAnimatorB.setRepeatCount(ValueAnimator.INFINITE);
                    spinAnimatorB.start();
                } else {
                    level1Icon.setImageResource(R.drawable.ipo1);
                    level2Icon.setImageResource(R.drawable.ip2);
                    level3Icon.setImageResource(R.drawable.ipo2);
                    level4Icon.setImageResource(R.drawable.ip2);
                    level5Icon.setImageResource(R.drawable.ipo4);
                    chargeIconA.setVisibility(View.GONE);
                    chargeIconB.setVisibility(View.GONE);
                    chargeIconC.setVisibility(View.VISIBLE);
                    if (spinAnimatorA != null && spinAnimatorA.isRunning()) {
                        spinAnimatorA.end();
                    }
                    if (spinAnimatorB != null && spinAnimatorB.isRunning()) {
                        spinAnimatorB.end();
                    }
                    if (spinAnimatorC != null && spinAnimatorC.isRunning()) {
                        spinAnimatorC.end();
                    }
                    // Same rotation again, applied to icon C for 99 and 100 percent.
                    spinAnimatorC = ValueAnimator.ofInt(0, 360)
                            .setDuration(1000);
                    spinAnimatorC.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int rotate = (Integer) animation.getAnimatedValue();
                            chargeIconC.setRotation(rotate);
                        }
                    });
                    spinAnimatorC.setInterpolator(new LinearInterpolator());
                    spinAnimatorC.setRepeatCount(ValueAnimator.INFINITE);
                    spinAnimatorC.start();
                }

            } else {
                // Not charging: hide every charge icon and end their animators, then fill the
                // discharge view.
                chargeIconA.setVisibility(View.GONE);
                chargeIconB.setVisibility(View.GONE);
                chargeIconC.setVisibility(View.GONE);
                if (spinAnimatorA != null && spinAnimatorA.isRunning()) {
                    spinAnimatorA.end();
                }
                if (spinAnimatorB != null && spinAnimatorB.isRunning()) {
                    spinAnimatorB.end();
                }
                if (spinAnimatorC != null && spinAnimatorC.isRunning()) {
                    spinAnimatorC.end();
                }
                // The battery icon is chosen by quarter: up to 25, 26 to 50, 51 to 75, and above
                // 75.
                if (percent <= 25) {
                    batteryIcon.setImageResource(R.drawable.i18);
                } else if (percent <= 50) {
                    batteryIcon.setImageResource(R.drawable.i16);
                } else if (percent <= 75) {
                    batteryIcon.setImageResource(R.drawable.i17);
                } else {
                    batteryIcon.setImageResource(R.drawable.i15);
                }
                statusIcon.setImageResource(R.drawable.ik5);
                notChargingLayout.setVisibility(View.VISIBLE);
                chargingLayout.setVisibility(View.GONE);
                titleText.setText(getString(R.string.battery_not_charging));
                percentText.setText("" + percent);
                // More than 300000 ms (five minutes) since ChargeModeManager's last update time
                // selects the update-failed text; otherwise the last-update text is shown.
                if (System.currentTimeMillis() - ChargeModeManager.getInstance().getLastUpdateTime() > (5 * 60
                        * 1000)) {
                    lastUpdateText.setText(getString(R.string.battery_update_fail));
                } else {
                    lastUpdateText.setText(getString(R.string.battery_last_update));
                }
                // The discharge estimate scales with the remaining percent, and these texts are
                // written without zero padding. So 45 minutes shows "00" and "45", 7 shows "00"
                // and "7", and 130 shows "2" and "10".
                int totalMinutesLeft = (int) (percent * ChargeConstants.dischargeMinutesPerPercent);
                if (totalMinutesLeft < 60) {
                    hoursText.setText("00");
                    minutesText.setText("" + totalMinutesLeft);
                    remainingHours = 0;
                    remainingMinutes = totalMinutesLeft;
                } else {
                    int hours = totalMinutesLeft / 60;
                    int minutes = totalMinutesLeft % 60;
                    hoursText.setText("" + hours);
                    minutesText.setText("" + minutes);
                    remainingHours = hours;
                    remainingMinutes = minutes;
                }
                // Set at the end of this branch; the charging branch sets it to true before its
                // other work.
                MainActivity.this.isPlugged = false;
            }
        }
    }

    /**
     * Posts its work to the main looper so it runs on the UI thread, whatever thread the watcher
     * calls from. It logs the event, detaches and stops the watcher, then relaunches MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities above an existing instance.
     */
    @Override
    public void onUsagePermissionChanged(final int reward) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApp.logEvent("usage_confirm", "status", 0l);
                // Errors while detaching the watcher are ignored, so the relaunch below still
                // happens.
                try {
                    UsagePermissionWatcher.getInstance(AppContextHolder.getContext()).removeListener();
                    UsagePermissionWatcher.getInstance(AppContextHolder.getContext()).stopWatching();
                } catch (Exception e) {

                }

                Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Spins spinnerIcon one full turn every 4000 ms at constant speed, repeating without end. A
     * running animator is stopped first, so calling this twice leaves only one animator.
     */
    private void startSpinAnimation() {
        if (spinAnimator != null && spinAnimator.isRunning()) {
            stopSpinAnimation();
        }
        spinAnimator = ValueAnimator.ofInt(0, 360)
                .setDuration(4000);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rotate = (Integer) animation.getAnimatedValue();
                spinnerIcon.setRotation(rotate);
            }
        });
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);

        spinAnimator.start();
    }

    /**
     * Ends and drops the header animator; it does nothing when none exists.
     */
    private void stopSpinAnimation() {
        if (spinAnimator != null) {
            spinAnimator.end();
            spinAnimator = null;
        }
    }
}
