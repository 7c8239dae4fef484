/*
 * Robolectric tests for the consent screen, the advanced toggle screen, the terms web page, the
 * news screen and the power-setting screen. Toggle state is read back through SettingsManager,
 * ExtraSettings and FeatureFlags, and also by opening a fresh activity to check that it was saved.
 * Results are checked through drawable resource ids, started intents, Analytics log lines,
 * Settings.System and Settings.Global values, and the system services that Robolectric provides
 * for Wi-Fi, Bluetooth, audio and connectivity. The power-setting tests first write brightness,
 * rotation and screen timeout into Settings.System, so each screen starts from known values.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ChargeModeManager;
import com.ads.ExtraSettings;
import com.ads.FeatureFlags;
import com.ads.SettingsManager;
import com.fast.charge.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** Consent, advanced settings, terms, news and power-setting screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int icon(Activity a, int id) {
        // Gives the resource id that the view's current drawable was inflated from, so an icon can
        // be compared with R.drawable values.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails the test here.
        assertTrue(a.findViewById(id).performClick());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static String next(Activity a) {
        // Removes the oldest started intent from the activity's queue and expects it to name an
        // explicit component.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    // --- AuthorityActivity

    @Test
    public void guideTapWithCheckboxTurnsOnToggles3And4AndOpensMain() {
        // Toggle 1 is turned on before the screen opens. With the box checked, the tap leaves
        // toggle 1 on and toggle 2 off, and turns toggles 3 and 4 on. It also marks the first run
        // as done and stores agreed = true.
        SettingsManager.getInstance().setToggle1On(true);
        AuthorityActivity a = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(a, R.id.guide_text);
        assertTrue(ChargeModeManager.getInstance().isFirstRunDone());
        assertTrue(app.getSharedPreferences("charge_settings", 0).getBoolean("agreed", false));
        assertTrue(SettingsManager.getInstance().isToggle1On());
        assertFalse(SettingsManager.getInstance().isToggle2On());
        assertTrue(SettingsManager.getInstance().isToggle3On());
        assertTrue(ExtraSettings.getInstance().isToggle4On());
        assertTrue(logged("guide_page_show_all") && logged("guide_all_accepted"));
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideTapUncheckedTurnsToggles1To4OffAndLeaves5() {
        SettingsManager.getInstance().setToggle1On(true);
        SettingsManager.getInstance().setToggle2On(true);
        SettingsManager.getInstance().setToggle3On(true);
        ExtraSettings.getInstance().setToggle4On(true);
        // Toggle 5 is on before the tap and is still on after an unchecked tap, while toggles 1 to
        // 4 are all turned off.
        FeatureFlags.setToggle5On(true);
        AuthorityActivity a = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        click(a, R.id.guide_text);
        assertFalse(SettingsManager.getInstance().isToggle1On());
        assertFalse(SettingsManager.getInstance().isToggle2On());
        assertFalse(SettingsManager.getInstance().isToggle3On());
        assertFalse(ExtraSettings.getInstance().isToggle4On());
        assertTrue(FeatureFlags.isToggle5On());
        assertTrue(logged("guide_page_show_none") && logged("guide_none_accepted"));
        assertEquals(MainActivity.class.getName(), next(a));
    }

    @Test
    public void termsLinkOpensTermsAndConsentForwardsResumeToInit() {
        AuthorityActivity a = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        // The guide-shown event is logged with a null parameter when the screen is created.
        assertTrue(logged("trackEvent guide_page_show null"));
        click(a, R.id.terms_link);
        assertEquals(TermsActivity.class.getName(), next(a));
        // The terms link opens TermsActivity without finishing the consent screen, so the user can
        // return to it.
        assertFalse(a.isFinishing());

        // Once the first run is done, a new consent screen goes straight to InitActivity and
        // finishes, and InitActivity then starts MainActivity.
        ChargeModeManager.getInstance().setFirstRunDone(true);
        AuthorityActivity b = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        Intent init = shadowOf(b).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), init.getComponent().getClassName());
        assertTrue(b.isFinishing());
        InitActivity i = Robolectric.buildActivity(InitActivity.class, init).setup().get();
        assertEquals(MainActivity.class.getName(), next(i));
    }

    // --- AdvanceSettingActivity

    @Test
    public void advanceTogglesFlipAndPersistAcrossNewActivity() {
        int[] icons = {R.id.toggle_icon_1, R.id.toggle_icon_2, R.id.toggle_icon_3, R.id.toggle_icon_4, R.id.toggle_icon_5};
        AdvanceSettingActivity a = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        for (int id : icons) {
            // Each toggle starts closed. One click turns it on and also saves it, as the checks on
            // the getters below confirm.
            assertEquals(R.drawable.toggle_close2, icon(a, id));
            click(a, id);
            assertEquals(R.drawable.toggle_open, icon(a, id));
        }
        assertTrue(SettingsManager.getInstance().isToggle1On() && SettingsManager.getInstance().isToggle2On()
                && SettingsManager.getInstance().isToggle3On() && ExtraSettings.getInstance().isToggle4On()
                && FeatureFlags.isToggle5On());
        // A new activity draws every icon as open, so the icons come from stored settings and not
        // from state inside the activity.
        AdvanceSettingActivity b = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        for (int id : icons) {
            assertEquals(R.drawable.toggle_open, icon(b, id));
        }
        click(b, R.id.toggle_icon_4);
        assertEquals(R.drawable.toggle_close2, icon(b, R.id.toggle_icon_4));
        assertFalse(ExtraSettings.getInstance().isToggle4On());
        click(b, R.id.back_icon);
        assertTrue(b.isFinishing());
    }

    @Test
    public void advanceRowsFollowStoredSettings() {
        // Rows 2 and 4 have their keys set to false and are hidden. Rows whose keys are not set
        // stay visible.
        app.getSharedPreferences("charge_settings", 0).edit()
                .putBoolean("row2_visible", false).putBoolean("row4_visible", false).commit();
        AdvanceSettingActivity a = Robolectric.buildActivity(AdvanceSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toggle_1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_toggle_2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toggle_3).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_toggle_4).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toggle_5).getVisibility());
    }

    // --- TermsActivity

    private static WebResourceRequest request(final boolean mainFrame) {
        // Only isForMainFrame varies between the two cases, and it decides whether an error hides
        // the page.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("file:///android_asset/x.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void termsOnlineLoadsShippedPageWithLoadingViewUntilFinished() throws Exception {
        TermsActivity a = Robolectric.buildActivity(TermsActivity.class).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        String url = a.getString(R.string.terms_url);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves that the terms URL points to a file that ships in assets,
        // because a missing file would throw.
        a.getAssets().open(url.substring("file:///android_asset/".length())).close();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());

        // The loading view is shown until onPageFinished. After it, the loading view is hidden and
        // the web view is shown.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, a.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // an image failing leaves the page; the page itself failing shows the error layout
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), null);
        assertEquals(View.GONE, a.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_layout).getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The home item is handled, so the call returns true, and the screen finishes.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void termsOfflineShowsErrorLayoutAndLoadsNothing() {
        // Removing the active network makes the screen treat itself as offline, so it loads no URL
        // and shows the error layout straight away.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TermsActivity a = Robolectric.buildActivity(TermsActivity.class).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_layout).getVisibility());
    }

    // --- NewsActivity

    /** Instrumented so that the screen's System.currentTimeMillis follows the test clock. */
    @Test
    @Config(instrumentedPackages = "com.fast.charge.pro.activity")
    public void newsLogsWholeSecondsOnPauseAndBackFinishes() {
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
        // 5500 ms of test clock becomes duration=5 in the log, because the time is logged in whole
        // seconds and the half second is dropped.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5500));
        c.pause();
        assertTrue(logged("news_duration duration=5"));
        NewsActivity a = c.resume().get();
        click(a, R.id.refresh_button);
        // Refresh keeps the screen open, and only back finishes it.
        assertFalse(a.isFinishing());
        click(a, R.id.back_button);
        assertTrue(a.isFinishing());
    }

    // --- PowerSettingActivity

    private ActivityController<PowerSettingActivity> powerSetting(int timeout) {
        ContentResolver cr = app.getContentResolver();
        // Brightness 100 counts as high, rotation 0 as off, and the timeout is set by each caller.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        return Robolectric.buildActivity(PowerSettingActivity.class).setup();
    }

    @Test
    public void powerSettingButtonsFlipTheirSettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ActivityController<PowerSettingActivity> c = powerSetting(15000);
        PowerSettingActivity a = c.get();
        ContentResolver cr = app.getContentResolver();
        assertEquals(R.drawable.wifi_off, icon(a, R.id.wifi_icon));
        assertEquals(R.drawable.brightness_high, icon(a, R.id.brightness_icon));
        assertEquals(R.drawable.rotation_off, icon(a, R.id.rotation_icon));
        assertEquals(R.drawable.timeout_15s, icon(a, R.id.timeout_icon));

        click(a, R.id.wifi_button);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_on, icon(a, R.id.wifi_icon));

        boolean bt = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(a, R.id.bluetooth_button);
        assertNotEquals(bt, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(bt ? R.drawable.bluetooth_off : R.drawable.bluetooth_on, icon(a, R.id.bluetooth_icon));

        click(a, R.id.brightness_button);
        // Starting from 100, the first click writes 20 to the system setting and 20/255 to the
        // window brightness. The second click writes 254.
        assertEquals(20, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(20 / 255F, a.getWindow().getAttributes().screenBrightness, 1e-6);
        assertEquals(R.drawable.brightness_low, icon(a, R.id.brightness_icon));
        click(a, R.id.brightness_button);
        assertEquals(254, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(254 / 255F, a.getWindow().getAttributes().screenBrightness, 1e-6);

        click(a, R.id.rotation_button);
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.rotation_on, icon(a, R.id.rotation_icon));

        click(a, R.id.sync_button);
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click(a, R.id.extra_button);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // At least one click on these buttons logs setting_click with status=8.
        assertTrue(logged("setting_click status=8"));

        // onResume redraws from live state changed outside the screen
        wifi.setWifiEnabled(false);
        Settings.Global.putInt(cr, Settings.Global.AIRPLANE_MODE_ON, 1);
        c.pause().resume();
        assertEquals(R.drawable.wifi_off, icon(a, R.id.wifi_icon));
        assertEquals(R.drawable.airplane_on, icon(a, R.id.airplane_icon));

        click(a, R.id.back_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void timeoutCyclesAndOutOfCycleValueJumpsTo30Minutes() {
        ContentResolver cr = app.getContentResolver();
        PowerSettingActivity a = powerSetting(15000).get();
        // Starting from 15 seconds, each click moves on to 1 minute, 5 minutes and 30 minutes,
        // then wraps back to 15 seconds.
        int[] values = {60000, 300000, 1800000, 15000};
        int[] icons = {R.drawable.timeout_1m, R.drawable.timeout_5m, R.drawable.timeout_30m, R.drawable.timeout_15s};
        for (int i = 0; i < values.length; i++) {
            click(a, R.id.timeout_button);
            assertEquals(values[i], Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
            assertEquals(icons[i], icon(a, R.id.timeout_icon));
        }

        // 120000 is not one of the four values. Its icon shows 30 minutes, the next click writes
        // 1800000, and the click after that wraps to 15000.
        PowerSettingActivity b = powerSetting(120000).get();
        assertEquals(R.drawable.timeout_30m, icon(b, R.id.timeout_icon));
        click(b, R.id.timeout_button);
        assertEquals(1800000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        click(b, R.id.timeout_button);
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void ringerCyclesSilentVibrateNormal() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        PowerSettingActivity a = powerSetting(15000).get();
        assertEquals(R.drawable.sound_normal, icon(a, R.id.mode_icon));
        // Starting from normal, the order is silent, then vibrate, then normal again.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.sound_silent, R.drawable.sound_vibrate, R.drawable.sound_normal};
        for (int i = 0; i < modes.length; i++) {
            click(a, R.id.mode_switch);
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], icon(a, R.id.mode_icon));
        }
    }

    @Test
    public void dataWithAirplaneOnShowsSnackbarAndLeavesData() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        PowerSettingActivity a = powerSetting(15000).get();
        assertEquals(R.drawable.airplane_on, icon(a, R.id.airplane_icon));
        click(a, R.id.data_button);
        // The snackbar is shown through the main looper, so the looper is idled before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Airplane is opened", text.getText().toString());
        assertEquals(R.drawable.data_off, icon(a, R.id.data_icon));
        // With airplane mode on, the data button only shows the snackbar. The data icon stays off
        // and no settings screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
