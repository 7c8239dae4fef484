/*
 * Drives each charging screen through Robolectric. A sticky ACTION_BATTERY_CHANGED is sent before
 * or after the activity starts, and the main looper is drained. The test then checks the texts,
 * images, widths and visibility each screen derives, and which activity or intent each button
 * starts. Charge mode lives in the ChargeModeManager singleton and the "charge_settings"
 * preferences, so tests set it before starting a screen. Expected times follow 1.8 minutes per
 * missing percent while charging and 14.4 minutes per remaining percent while discharging.
 */
package com.fast.charge.pro.activity;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.ChargeModeManager;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.fast.charge.pro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The charging screens (battery info, charge mode, power connected, fast charging,
 * power disconnected), started as the program starts them, fed by the sticky battery broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the sticky ACTION_BATTERY_CHANGED, as the system does, and delivers it. */
    private void battery(int level, int scale, int status, int temperature, int voltage, String technology, int health) {
        // EXTRA_PLUGGED is AC only when the status is charging and 0 otherwise, so the plug state
        // agrees with the status. Because the broadcast is sticky, a screen started later receives
        // it when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology).putExtra(BatteryManager.EXTRA_HEALTH, health));
        idle();
    }

    private void battery(int level, int scale, int status) {
        // Defaults are 312 tenths of a degree, 4200 mV, Li-ion and health code 3.
        battery(level, scale, status, 312, 4200, "Li-ion", 3);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> screen) {
        // setup takes the activity through create, start and resume. The extra idle delivers the
        // sticky battery broadcast the screen registers for.
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(app, screen)).setup();
        idle();
        return controller;
    }

    private <T extends Activity> T start(Class<T> screen) {
        return controller(screen).get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // Compares the resource id the drawable was created from, not pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static int dp(Activity a, int dp) {
        // Converts dp to pixels with the test device's density and rounding, so expected widths
        // follow that density.
        return Math.round(dp * a.getResources().getDisplayMetrics().density);
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Explicit intents report their class name. Implicit ones report "action data", which is
        // why a chooser reads "…CHOOSER null". Each call consumes one started intent.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
    }

    @Test
    public void batteryInformationShowsEachBroadcastAndLetsGoOnDestroy() {
        // Sent before the screen starts, so the first values come from the sticky intent. 315
        // tenths truncates to 31 degrees, 4200 mV shows 4.2, and health code 2 shows Good.
        battery(57, 100, BATTERY_STATUS_CHARGING, 315, 4200, "Li-ion", 2);
        ActivityController<BatteryInformationActivity> controller = controller(BatteryInformationActivity.class);
        BatteryInformationActivity a = controller.get();
        assertEquals("31\u00b0 C", text(a, R.id.temperature_value));
        assertEquals("4.2\u00b0 V", text(a, R.id.voltage_value));
        assertEquals("57", text(a, R.id.level_value));
        assertEquals("Li-ion", text(a, R.id.technology_value));
        assertEquals("Good", text(a, R.id.health_value));

        // An empty technology shows "-"; a health code outside 1..7 leaves the text.
        battery(58, 100, BATTERY_STATUS_CHARGING, 9, 3700, "", 9);
        // 9 tenths truncates to 0 degrees, and 3700 mV shows 3.7.
        assertEquals("0\u00b0 C", text(a, R.id.temperature_value));
        assertEquals("3.7\u00b0 V", text(a, R.id.voltage_value));
        assertEquals("-", text(a, R.id.technology_value));
        assertEquals("Good", text(a, R.id.health_value));

        // Back finishes the screen. The full pause, stop and destroy must then unregister
        // batteryReceiver, which is checked against the shadow's receiver list.
        a.findViewById(R.id.backlayout).performClick();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).contains(a.batteryReceiver));
    }

    @Test
    public void healthCodesOneToSevenShowTheirStrings() {
        battery(50, 100, BATTERY_STATUS_CHARGING);
        BatteryInformationActivity a = start(BatteryInformationActivity.class);
        // The array is ordered by health codes 1 to 7, so strings[code - 1] is the expected text
        // for each code.
        int[] strings = {R.string.bind, R.string.good, R.string.over, R.string.dead, R.string.over_voltage,
                R.string.cold_failure, R.string.cold};
        for (int code = 1; code <= 7; code++) {
            battery(50, 100, BATTERY_STATUS_CHARGING, 300, 4000, "Li-ion", code);
            assertEquals("health " + code, a.getString(strings[code - 1]), text(a, R.id.health_value));
        }
    }

    @Test
    public void chargeModeScreenChecksStoredModeAndStoresFirstClick() {
        // Stored mode 3 checks the second row's radio. The rows map to modes 2, 3, 5 and 0 in
        // order.
        ChargeModeManager.getInstance().setChargeMode(3);
        FastChargeModeActivity a = start(FastChargeModeActivity.class);
        assertEquals(R.drawable.check_bn_addaccess_p, image(a, R.id.item_radio_2));
        assertEquals(R.drawable.check_bn_addaccess, image(a, R.id.item_radio_1));

        // The first click on row 1 stores mode 2, opens that row's details, moves the checked
        // radio to row 1 and sets its battery icon.
        a.findViewById(R.id.item_option_1).performClick();
        assertEquals(2, ChargeModeManager.getInstance().getChargeMode());
        assertEquals(View.VISIBLE, shown(a, R.id.layout_item_details_1));
        assertEquals(R.drawable.check_bn_addaccess_p, image(a, R.id.item_radio_1));
        assertEquals(R.drawable.check_bn_addaccess, image(a, R.id.item_radio_2));
        assertEquals(R.drawable.battery, image(a, R.id.item_icon_1));

        // A second click hides the details; mode and radio stay.
        a.findViewById(R.id.item_option_1).performClick();
        assertEquals(View.GONE, shown(a, R.id.layout_item_details_1));
        assertEquals(2, ChargeModeManager.getInstance().getChargeMode());
        assertEquals(R.drawable.check_bn_addaccess_p, image(a, R.id.item_radio_1));

        a.findViewById(R.id.back_layout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachModeRowStoresItsModeAndBoostFromItsBase() {
        int[] rows = {R.id.item_option_1, R.id.item_option_2, R.id.item_option_3, R.id.item_option_4};
        int[] modes = {2, 3, 5, 0};
        int[] bases = {30, 40, 50, 32};
        FastChargeModeActivity a = start(FastChargeModeActivity.class);
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(modes[i], ChargeModeManager.getInstance().getChargeMode());
            // Each click also stores "boost_level" in "charge_settings", somewhere from the row's
            // base up to base + 19. The bases are 30, 40, 50 and 32; -1 would mean nothing was
            // stored.
            int boost = app.getSharedPreferences("charge_settings", 0).getInt("boost_level", -1);
            assertTrue("boost " + boost, boost >= bases[i] && boost <= bases[i] + 19);
        }
        // A stored mode outside 0, 2, 3, 5 checks no radio.
        ChargeModeManager.getInstance().setChargeMode(7);
        // The restarted screen reads stored mode 7 and leaves all four radios unchecked.
        a = start(FastChargeModeActivity.class);
        for (int id : new int[]{R.id.item_radio_1, R.id.item_radio_2, R.id.item_radio_3, R.id.item_radio_4}) {
            assertEquals(R.drawable.check_bn_addaccess, image(a, id));
        }
    }

    @Test
    public void powerConnectShowsLiveStateAndOpensModeAndFastCharge() {
        ChargeModeManager.getInstance().setChargeMode(5);
        battery(45, 100, BATTERY_STATUS_CHARGING);
        PowerConnectActivity a = start(PowerConnectActivity.class);
        // At 45 % charging there is 55 % to go; at 1.8 minutes each that is 99 minutes, shown as
        // "01" and "39". The bar is 164 dp at full, so 45 % gives 73.8, truncated to 73 dp.
        assertEquals("45", text(a, R.id.currentPercentTxt));
        assertEquals("31", text(a, R.id.temperatureText));
        assertEquals(dp(a, 73), a.findViewById(R.id.levelProgress).getLayoutParams().width);
        assertEquals("01", text(a, R.id.hoursTxt));
        assertEquals("39", text(a, R.id.minitesTxt));
        assertEquals(R.drawable.icon_smart, image(a, R.id.plugimg));
        // With no ad served, the button's top margin is not 20 dp.
        assertTrue(((RelativeLayout.LayoutParams) a.findViewById(R.id.fastChargingbtn).getLayoutParams()).topMargin != dp(a, 20));

        // A loaded banner gives the fast-charge button 20 dp above and below.
        AppnextAd ad = new AppnextAd();
        ad.adTitle = "Saver";
        ad.adPackage = "pkg.saver";
        // The ad is registered under the "power_connect" placement, and the screen is started
        // again so that it picks the ad up.
        AppnextAPI.serve("power_connect", ad);
        a = start(PowerConnectActivity.class);
        RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) a.findViewById(R.id.fastChargingbtn).getLayoutParams();
        assertEquals(dp(a, 20), button.topMargin);
        assertEquals(dp(a, 20), button.bottomMargin);

        a.findViewById(R.id.chargeModeLayout).performClick();
        // The charge-mode row opens the mode screen. The fast-charging button opens
        // PowerConnectFastActivity and finishes this screen.
        assertEquals(FastChargeModeActivity.class.getName(), nextStarted());
        a.findViewById(R.id.fastChargingbtn).performClick();
        assertEquals(PowerConnectFastActivity.class.getName(), nextStarted());
        assertTrue(a.isFinishing());
    }

    @Test
    public void powerConnectTimeAndBarAtTheirEdges() {
        // At 0 % there is 100 % to go, times 1.8 = 180 minutes, shown as 03:00; the bar has zero
        // width.
        battery(0, 100, BATTERY_STATUS_CHARGING);
        PowerConnectActivity a = start(PowerConnectActivity.class);
        assertEquals("03:00", text(a, R.id.hoursTxt) + ":" + text(a, R.id.minitesTxt));
        assertEquals(0, a.findViewById(R.id.levelProgress).getLayoutParams().width);
        // level 1 of scale 3 is 33 percent (truncated): 67 to go, 120.6 minutes shown as 120.
        battery(1, 3, BATTERY_STATUS_CHARGING);
        assertEquals("33", text(a, R.id.currentPercentTxt));
        assertEquals("02:00", text(a, R.id.hoursTxt) + ":" + text(a, R.id.minitesTxt));
        // 5 % to go is 9 minutes, shown as 00:09. A full status at 100 % shows 00:00 and the full
        // 164 dp bar.
        battery(95, 100, BATTERY_STATUS_CHARGING);
        assertEquals("00:09", text(a, R.id.hoursTxt) + ":" + text(a, R.id.minitesTxt));
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("00:00", text(a, R.id.hoursTxt) + ":" + text(a, R.id.minitesTxt));
        assertEquals(dp(a, 164), a.findViewById(R.id.levelProgress).getLayoutParams().width);
    }

    @Test
    public void powerConnectFastShowsLevelStageAndModeButton() {
        ChargeModeManager.getInstance().setChargeMode(2);
        // no frames run, so the spinners turn as on a device until they are ended
        ShadowChoreographer.setPaused(true);
        battery(50, 100, BATTERY_STATUS_CHARGING, 315, 4200, "Li-ion", 3);
        ActivityController<PowerConnectFastActivity> controller = controller(PowerConnectFastActivity.class);
        PowerConnectFastActivity a = controller.get();
        // 50 % to go is 90 minutes, shown as 01:30. The bar is 82 dp, and mode 2 shows the turbo
        // icon.
        assertEquals("50", text(a, R.id.level_text));
        assertEquals("31", text(a, R.id.battery_temp));
        assertEquals(dp(a, 82), a.findViewById(R.id.level_bar).getLayoutParams().width);
        assertEquals("01:30", text(a, R.id.hour_text) + ":" + text(a, R.id.minute_text));
        assertEquals(R.drawable.fast_icon_turbo, image(a, R.id.mode_icon));

        a.findViewById(R.id.mode_switch).performClick();
        assertEquals(FastChargeModeActivity.class.getName(), nextStarted());

        // once destroyed, no ring spinner keeps turning
        controller.pause().stop().destroy();
        // Reads the private circleAAnim field by reflection, so renaming that field breaks this
        // check.
        assertFalse(((ValueAnimator) ReflectionHelpers.getField(a, "circleAAnim")).isRunning());
    }

    @Test
    public void fastChargingRingStagesSwitchAt80And99() {
        battery(79, 100, BATTERY_STATUS_CHARGING);
        PowerConnectFastActivity a = start(PowerConnectFastActivity.class);
        // Exactly one small spinner shows: a below 80, b from 80 to 98, c at 99 and above.
        // circle_e switches to its on image from 99.
        int[][] cases = {{79, R.id.small_a}, {80, R.id.small_b}, {98, R.id.small_b}, {99, R.id.small_c}, {100, R.id.small_c}};
        for (int[] c : cases) {
            battery(c[0], 100, BATTERY_STATUS_CHARGING);
            for (int spinner : new int[]{R.id.small_a, R.id.small_b, R.id.small_c}) {
                assertEquals(c[0] + "%", spinner == c[1] ? View.VISIBLE : View.GONE, shown(a, spinner));
            }
            assertEquals(c[0] < 99 ? R.drawable.circle_e_off : R.drawable.circle_e_on, image(a, R.id.circle_e));
        }
        // full: nothing left to charge
        assertEquals("00:00", text(a, R.id.hour_text) + ":" + text(a, R.id.minute_text));
    }

    @Test
    public void powerDisconnectFlipsCardTicksAndActs() {
        // At 50 % discharging, 50 × 14.4 = 720 minutes, shown as 12:00. The hint is prefix,
        // number, suffix, with a number from 20 to 39.
        battery(50, 100, BATTERY_STATUS_DISCHARGING);
        PowerDisconnectActivity a = start(PowerDisconnectActivity.class);
        assertEquals("12:00", text(a, R.id.hour_text) + ":" + text(a, R.id.minute_text));
        Matcher hint = Pattern.compile(Pattern.quote(a.getString(R.string.hint_prefix)) + " (\\d+) "
                + Pattern.quote(a.getString(R.string.hint_suffix))).matcher(text(a, R.id.hint_text));
        assertTrue(hint.matches());
        int saved = Integer.parseInt(hint.group(1));
        assertTrue(saved >= 20 && saved <= 39);
        // The card, tick and good-luck text stay invisible until the plug button starts the flip.
        assertEquals(View.INVISIBLE, shown(a, R.id.card));

        assertEquals(View.INVISIBLE, shown(a, R.id.tick_view));
        assertEquals(View.INVISIBLE, shown(a, R.id.good_luck_text));

        // The flip shows the card and starts the tick, whose end moves it to the corner at half
        // size and shows the good-luck views (idling runs the animations to their ends).
        a.findViewById(R.id.remove_plug_button).performClick();
        idle();
        assertEquals(View.VISIBLE, shown(a, R.id.card));
        assertEquals(View.INVISIBLE, shown(a, R.id.card_back));
        assertEquals(View.VISIBLE, shown(a, R.id.tick_view));
        assertEquals(View.VISIBLE, shown(a, R.id.good_luck_text));
        assertEquals(View.VISIBLE, shown(a, R.id.good_luck_asmr));
        // After idling, the tick has ended at half size.
        assertEquals(0.5F, a.findViewById(R.id.tick_view).getScaleX(), 0.001F);

        // Share starts a chooser, feedback opens FeedBackActivity, rate starts a market view with
        // the package id, and back finishes the screen.
        a.findViewById(R.id.share_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER + " null", nextStarted());
        a.findViewById(R.id.feedback_button).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted());
        a.findViewById(R.id.rate_button).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), nextStarted());
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void powerDisconnectTimeLeftAtItsEdges() {
        // 14.4 minutes a percent; under an hour the minutes are not padded.
        String[][] cases = {{"0", "00:0"}, {"4", "00:57"}, {"5", "01:12"}, {"69", "16:33"}, {"100", "24:00"}};
        // Each case starts a fresh screen that reads the sticky broadcast just sent. 4 % gives
        // 57.6, shown as 00:57; 69 % gives 993.6, so 993 minutes, shown as 16:33. 0 % shows "00"
        // and an unpadded "0".
        for (String[] c : cases) {
            battery(Integer.parseInt(c[0]), 100, BATTERY_STATUS_DISCHARGING);
            PowerDisconnectActivity a = start(PowerDisconnectActivity.class);
            assertEquals(c[0] + "%", c[1], text(a, R.id.hour_text) + ":" + text(a, R.id.minute_text));
        }
    }
}
