/*
 * Shows a screen of quick toggles for Wi-Fi, Bluetooth, brightness, auto-rotation, ringer mode,
 * screen timeout and mobile data, two buttons that open further settings screens, an airplane-mode
 * indicator and a native ad. onCreate binds the views, reads the current system values into
 * fields, wires one click listener per button and requests the ad. onResume then redraws the icons
 * from those fields and from live system queries. Each click handler logs an event, then changes a
 * system setting or opens a settings screen, and sets its own icon directly. The brightness,
 * rotation and timeout fields are the state shared by readSettings, refreshIcons and the handlers.
 */
package com.fast.charge.pro.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fast.charger.super_.battery.MyApp;
import com.fast.charge.pro.R;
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
import com.ads.SystemSettingsHelper;

public class PowerSettingActivity extends BaseActivity{
    private RelativeLayout rootLayout;

    private LinearLayout backButton;
    private LinearLayout wifiButton;
    private LinearLayout bluetoothButton;
    private LinearLayout brightnessButton;
    private LinearLayout rotationButton;
    private LinearLayout soundButton;
    private LinearLayout timeoutButton;
    private LinearLayout syncButton;
    private LinearLayout dataButton;
    private LinearLayout extraButton;

    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView brightnessIcon;
    private ImageView rotationIcon;
    private ImageView soundIcon;
    private ImageView timeoutIcon;
    private ImageView syncIcon;
    private ImageView dataIcon;
    private ImageView airplaneIcon;
    /**
     * Last known system brightness on the 0..255 scale. The brightness handler only ever writes 20
     * or 254 here, so the icon check against 20 always sees one of the two states after a click.
     */
    private int brightnessLevel;
    /**
     * Copy of the system auto-rotate flag, 1 for on and 0 for off. It is read once in readSettings
     * and then kept in step by the rotation handler.
     */
    private int rotationSetting;

    /**
     * Screen-off timeout in milliseconds. After any click it holds one of 15000, 60000, 300000 or
     * 1800000.
     */
    private int screenTimeout;
    private RelativeLayout adContainer;
    private AudioManager audioManager;
    private int ringerMode;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept so the brightness handler can change this window's own brightness at once, alongside
     * the system setting.
     */
    private Window window;
    private WifiManager wifiManager;

    /**
     * Builds the ad request for the given event key. It sizes the ad from the screen width minus
     * 32 by 250 and places it in adContainer, so it must run after initViews has bound that
     * container. The native config maps each ad part, such as headline, image, body, call to
     * action, icon, price, stars, store and advertiser, to a view id in the wide native layout.
     */
    private AdEvents.AdRequestBuilder buildAd(String key) {
        Context context = AppContextHolder.getContext();
        return new AdEvents.AdRequestBuilder.Request(context, key).setSize(ScreenUtil.getScreenWidth() - 32, 250).setContainer(adContainer).setNativeConfig(new AdViewBuilder(context).setLayoutRes(R.layout.ad_native_wide).setTitleId(R.id.ad_headline).setImageId(R.id.ad_image_view).setBodyId(R.id.ad_body).setCallToActionRes(R.id.ad_call_to_action).setIconId(R.id.ad_app_icon).setPriceId(R.id.ad_price).setStarRatingView(R.id.ad_stars).setStoreId(R.id.ad_store).setAdvertiserId(R.id.ad_advertiser)).build();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundDrawable(DrawableFactory.createBackground());

        backButton = findViewById(R.id.back_button);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // Adds the status bar height as a top margin so the back button sits below the status bar.
        backParams.topMargin = ScreenUtil.getStatusBarHeight();
        backButton.setLayoutParams(backParams);

        wifiButton = findViewById(R.id.wifi_button);
        bluetoothButton = findViewById(R.id.bluetooth_button);
        brightnessButton = findViewById(R.id.brightness_button);
        rotationButton = findViewById(R.id.rotation_button);
        soundButton = findViewById(R.id.mode_switch);
        timeoutButton = findViewById(R.id.timeout_button);
        syncButton = findViewById(R.id.sync_button);
        dataButton = findViewById(R.id.data_button);
        extraButton = findViewById(R.id.extra_button);

        wifiIcon = findViewById(R.id.wifi_icon);
        bluetoothIcon = findViewById(R.id.bluetooth_icon);
        brightnessIcon = findViewById(R.id.brightness_icon);
        rotationIcon = findViewById(R.id.rotation_icon);
        soundIcon = findViewById(R.id.mode_icon);
        timeoutIcon = findViewById(R.id.timeout_icon);
        syncIcon = findViewById(R.id.sync_icon);
        dataIcon = findViewById(R.id.data_icon);
        airplaneIcon = findViewById(R.id.airplane_icon);

        adContainer = findViewById(R.id.ad_container);
    }

    /**
     * Shows a long snackbar on the base activity's root layout, with its text recoloured white and
     * centred.
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(getRootLayout(), message, Snackbar.LENGTH_LONG);
        TextView tvMessage = snackbar.getView().findViewById(R.id.snackbar_text);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        snackbar.show();
    }

    private void loadAd() {
        // Requests the power-setting ad with this activity as context. A load needs no extra
        // handling because the ad library places the ad in the container given by buildAd; a
        // failure only goes to the default listener handling.
        AdEvents.getInstance(this).loadAd(this, buildAd(EventNames.AD_POWER_SETTING), new AdListener<AdBase>() {
            @Override
            public void onAdLoaded(AdBase adBase) {}

            @Override
            public void onAdFailed(AdBase adBase, int errorCode, String errorMsg, Object extra) {
                super.onAdFailed(adBase, errorCode, errorMsg, extra);
            }
        });
    }

    /**
     * Wifi, Bluetooth, ringer, sync, mobile data and airplane mode are read live here. Rotation,
     * brightness and timeout come from the fields set in readSettings and by the click handlers,
     * so changes to those made outside this screen after onCreate do not show.
     */
    private void refreshIcons() {
        if (wifiManager.isWifiEnabled()) wifiIcon.setImageResource(R.drawable.wifi_on);
        else wifiIcon.setImageResource(R.drawable.wifi_off);
        if (rotationSetting == 1) rotationIcon.setImageResource(R.drawable.rotation_on);
        else rotationIcon.setImageResource(R.drawable.rotation_off);
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
            else bluetoothIcon.setImageResource(R.drawable.bluetooth_off);
        }
        // The threshold 20 matches the low level the brightness handler writes. For example, a
        // level of 128 shows the high icon and a level of 20 shows the low one.
        if (brightnessLevel > 20) brightnessIcon.setImageResource(R.drawable.brightness_high);
        else brightnessIcon.setImageResource(R.drawable.brightness_low);
        // Any timeout outside the four known values, for example 120000, shows the 30-minute icon.
        // A click on the timeout button then stores 1800000 to match it.
        if (screenTimeout == 15000) timeoutIcon.setImageResource(R.drawable.timeout_15s);
        else if (screenTimeout == 60000) timeoutIcon.setImageResource(R.drawable.timeout_1m);
        else if (screenTimeout == 300000) timeoutIcon.setImageResource(R.drawable.timeout_5m);
        else if (screenTimeout == 1800000) timeoutIcon.setImageResource(R.drawable.timeout_30m);
        else timeoutIcon.setImageResource(R.drawable.timeout_30m);
        // The ringer mode is read from the AudioManager on every resume, so changes made elsewhere
        // show here. A mode outside the three cases leaves both the icon and ringerMode unchanged.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                soundIcon.setImageResource(R.drawable.sound_silent);
                ringerMode = AudioManager.RINGER_MODE_SILENT;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                soundIcon.setImageResource(R.drawable.sound_vibrate);
                ringerMode = AudioManager.RINGER_MODE_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                soundIcon.setImageResource(R.drawable.sound_normal);
                ringerMode = AudioManager.RINGER_MODE_NORMAL;
                break;
        }
        if (ContentResolver.getMasterSyncAutomatically()) syncIcon.setImageResource(R.drawable.sync_on);
        else syncIcon.setImageResource(R.drawable.sync_off);
        if (SystemSettingsHelper.isMobileDataOn(this)) dataIcon.setImageResource(R.drawable.data_on);
        else dataIcon.setImageResource(R.drawable.data_off);
        if (SystemSettingsHelper.isAirplaneModeOn(this)) airplaneIcon.setImageResource(R.drawable.airplane_on);
        else airplaneIcon.setImageResource(R.drawable.airplane_off);
    }

    /**
     * Caches the window and the Wi-Fi, Bluetooth and audio handles, then reads brightness,
     * rotation and timeout from system settings. It must run before onResume, because refreshIcons
     * and the handlers use these handles without null checks, except for Bluetooth.
     */
    private void readSettings() {
        try {
            window = getWindow();
            // The application context is used for the Wi-Fi service rather than this activity.
            wifiManager = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(WIFI_SERVICE);
            // This is null on devices without Bluetooth, which is why refreshIcons and the
            // Bluetooth handler both check for null.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The three reads run in order inside one try. If one setting is missing, it and those
            // after it keep their default of 0, while the handles fetched above are already set.
            brightnessLevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            rotationSetting = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
    }

    /**
     * Wires one listener per button. Each logs SETTING_CLICK with its own status number, 0 for
     * Wi-Fi through 8 for the extra button, so the event shows which toggle was used.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        wifiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(0));
                // The icon is set as soon as the enable or disable request is made, without
                // waiting for the Wi-Fi state to change.
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                    wifiIcon.setImageResource(R.drawable.wifi_off);
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifiIcon.setImageResource(R.drawable.wifi_on);
                }
            }
        });
        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(1));
                // Devices without Bluetooth have no adapter
                if (bluetoothAdapter == null) {
                    return;
                }
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_off);
                } else {
                    bluetoothAdapter.enable();
                    bluetoothIcon.setImageResource(R.drawable.bluetooth_on);
                }
            }
        });
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(2));
                // Writing the system setting alone would not change this window's brightness at
                // once. The handler therefore also sets the window's screenBrightness, for example
                // 20 becomes 20/255F, about 0.078, and 254 becomes about 0.996.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Window brightness is a fraction in 0..1, the system setting is in 0..255
                if (brightnessLevel > 20) {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                    layoutParams.screenBrightness = 20 / 255F;
                    window.setAttributes(layoutParams);
                    brightnessLevel = 20;
                    brightnessIcon.setImageResource(R.drawable.brightness_low);
                } else {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 254);
                    // The else branch fetches the window attributes again before setting
                    // brightness to 254.
                    layoutParams = window.getAttributes();
                    layoutParams.screenBrightness = 254 / 255F;
                    window.setAttributes(layoutParams);
                    brightnessIcon.setImageResource(R.drawable.brightness_high);
                    brightnessLevel = 254;
                }
            }
        });
        rotationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(3));
                // Any stored value other than 0, such as 1, counts as on, so the click turns
                // rotation off and writes 0.
                if (rotationSetting == 0) {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    rotationIcon.setImageResource(R.drawable.rotation_on);
                    rotationSetting = 1;
                } else {
                    Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    rotationIcon.setImageResource(R.drawable.rotation_off);
                    rotationSetting = 0;
                }
            }
        });
        // Unlike brightness, rotation and timeout, the ringer handler reads the live mode from the
        // AudioManager on each click, so it follows changes made elsewhere.
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(4));
                // Cycles silent -> vibrate -> normal -> silent
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        soundIcon.setImageResource(R.drawable.sound_vibrate);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        soundIcon.setImageResource(R.drawable.sound_normal);
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        soundIcon.setImageResource(R.drawable.sound_silent);
                        break;
                }
            }
        });
        // The next timeout is chosen from the cached field and then written to the system. For
        // example, 60000 becomes 300000, 1800000 wraps to 15000, and an unknown value such as
        // 120000 becomes 1800000.
        timeoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(5));
                // Cycles 15 s -> 1 min -> 5 min -> 30 min -> 15 s
                if (screenTimeout == 15000) {
                    timeoutIcon.setImageResource(R.drawable.timeout_1m);
                    screenTimeout = 60000;
                } else if (screenTimeout == 60000) {
                    timeoutIcon.setImageResource(R.drawable.timeout_5m);
                    screenTimeout = 300000;
                } else if (screenTimeout == 300000) {
                    timeoutIcon.setImageResource(R.drawable.timeout_30m);
                    screenTimeout = 1800000;
                } else if (screenTimeout == 1800000) {
                    timeoutIcon.setImageResource(R.drawable.timeout_15s);
                    screenTimeout = 15000;
                } else {
                    timeoutIcon.setImageResource(R.drawable.timeout_30m);
                    screenTimeout = 1800000;
                }
                // A single write after the branch stores whichever value was picked, so every path
                // updates the system setting.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(6));
                // Sync is not toggled here; the button opens a settings screen through RateUtil.
                RateUtil.openSyncSettings();
            }
        });
        dataButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(7));
                // Mobile data is left alone while airplane mode is on, and only a message is
                // shown.
                if (SystemSettingsHelper.isAirplaneModeOn(PowerSettingActivity.this)) {
                    showSnackbar("Airplane is opened");
                } else {
                    boolean dataOn = SystemSettingsHelper.isMobileDataOn(PowerSettingActivity.this);
                    // The data state is flipped through the helper. The icon changes only when
                    // that call reports success; otherwise the mobile data settings screen is
                    // opened so the user can change it there.
                    if (SystemSettingsHelper.setMobileDataEnabled(PowerSettingActivity.this, !dataOn)) {
                        if (dataOn) dataIcon.setImageResource(R.drawable.data_off);
                        else dataIcon.setImageResource(R.drawable.data_on);
                    } else SystemSettingsHelper.openMobileDataSettings(PowerSettingActivity.this);
                }
            }
        });
        extraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApp.logEvent(EventNames.SETTING_CLICK, "status", Long.valueOf(8));
                RateUtil.openExtraSettings();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_setting);
        initViews();
        readSettings();
        setClickListeners();
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Icons are redrawn on every resume so that live states, such as Wi-Fi, ringer, sync, data
        // and airplane mode, reflect changes made in other screens.
        refreshIcons();
    }

}
