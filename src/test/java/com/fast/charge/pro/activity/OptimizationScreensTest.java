/*
 * Robolectric tests that open the plugged, unplugged, restore and battery-full screens with the
 * "percent" and "randomTime" extras, then check text views, drawable resource ids, started intents
 * and log lines. Before each test a sticky battery broadcast sets the level to 60, and tests that
 * vary the level send it again. Many checks call newIntent and read the time texts again, so the
 * plugged and unplugged screens must redraw on a new intent. The popup-ad rule is checked by
 * counting "loadAd placement:popup" lines in the AdEvents log, while closeTimes calls onDestroy
 * directly so that one activity can draw the rule many times. Show count and last show time are
 * set by writing their keys into charge_settings.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ChargeModeManager;
import com.ads.ConfirmDialog;
import com.ads.SettingsManager;
import com.appnext.ads.fullscreen.Video;
import com.fast.charge.pro.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The optimization screens (plugged, unplugged), the restore screen and the battery-full
 * screen, started with the extras CleanActivity gives them; their time maths and the popup-ad rule.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizationScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write keys such as saved_app_id and state straight into this file, and
     * ChargeModeManager reads them back, as the saved-app-id test confirms.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("charge_settings", Context.MODE_PRIVATE);
    private final ChargeModeManager manager = ChargeModeManager.getInstance();

    @Before
    public void battery() {
        // At 60 percent the battery image is icon50_3, which is the value the first test expects.
        level(60);
    }

    private void level(int level) {
        // The intent is sticky, so a screen that reads the current battery state gets this level
        // later. With a scale of 100 the level is already a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as ad-load callbacks and dialog work, so
        // that assertions see their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent extras(Class<?> screen, int percent, int randomTime) {
        return new Intent(app, screen).putExtra("percent", percent).putExtra("randomTime", randomTime);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, int percent, int randomTime) {
        // setup() runs create, start and resume, so the views are drawn from the extras before the
        // looper is idled.
        ActivityController<T> controller = Robolectric.buildActivity(screen, extras(screen, percent, randomTime)).setup();
        idle();
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** hours, minutes and the third time text, joined by '|' */
    private static String time(Activity a, int third) {
        return text(a, R.id.hoursTxt) + "|" + text(a, R.id.minitesTxt) + "|" + text(a, third);
    }

    private static int image(Activity a, int id) {
        ImageView view = a.findViewById(id);
        // Returns 0 for an empty ImageView, which options() uses to mean a free slot.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call removes the oldest started intent. Explicit intents give their class name.
        // Implicit ones give "action data", so market links can be compared as a single string.
        // When nothing was started the result is null.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName()
                : next.getAction() + " " + next.getData();
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    private static int popupLoads() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEvents")) {
            // Only popup-placement loads are counted, and only by message prefix, so loads for
            // other placements do not affect the result.
            n += item.msg.startsWith("loadAd placement:popup ") ? 1 : 0;
        }
        return n;
    }

    private void popupState(int shows, long lastShow) {
        // commit() writes synchronously, so the next close already sees the new count and time.
        prefs.edit().putInt("popup_show_count", shows).putLong("popup_last_show", lastShow).commit();
    }

    /** Runs the screen's on-destroy rule n times; returns how many popup loads it started. */
    private static int closeTimes(Activity a, int n) {
        int before = popupLoads();
        for (int i = 0; i < n; i++) {
            // onDestroy is called without the lifecycle controller, so the activity object stays
            // usable and each pass of the loop draws the popup rule again.
            if (a instanceof OptimizationPluggedActivity) {
                ((OptimizationPluggedActivity) a).onDestroy();
            } else {
                ((OptimizationUnPluggedActivity) a).onDestroy();
            }
        }
        // Taking the difference from the earlier count ignores popup loads that were logged before
        // this call.
        return popupLoads() - before;
    }

    @Test
    public void pluggedShowsChargeTimeStatusAndOptionsAndCloses() {
        manager.setChargeMode(2);
        SettingsManager.getInstance().setToggle1On(true);
        SettingsManager.getInstance().setToggle2On(true);
        SettingsManager.getInstance().setToggle3On(true);
        Activity a = open(OptimizationPluggedActivity.class, 40, 4).get();
        // Percent 40 and randomTime 4 give (100 - 40) * 1.8 = 108, minus 5 is 103, plus 2 is 105
        // minutes, shown as 01:45. The third text is randomTime + 1 with a space on each side.
        assertEquals("01|45| 5 ", time(a, R.id.timeText));
        // The number of items varies between 3 and 5 from run to run, so a pattern is matched
        // instead of a fixed string.
        assertTrue(text(a, R.id.tipText), text(a, R.id.tipText).matches("Tap once to optimize [345] items"));
        assertEquals(R.drawable.icon50_3, image(a, R.id.batteryImg));
        assertEquals("Fast charging", text(a, R.id.statusText));
        assertEquals(R.drawable.cpu_ok2, image(a, R.id.firstIcon));
        assertEquals(R.drawable.battary_down_ok, image(a, R.id.secondIcon));
        assertEquals(R.drawable.ad_blocker, image(a, R.id.thirdIcon));
        a.findViewById(R.id.closeLayout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void restoreAsksFirstThenOpensRestoreScreen() {
        Activity a = open(OptimizationPluggedActivity.class, 40, 4).get();
        a.findViewById(R.id.restoreLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertTrue(logged("Analytics", "restore_click"));
        dialog.findViewById(R.id.confirm_negative).performClick();
        assertFalse(dialog.isShowing());
        // Null here shows that the negative button only dismissed the dialog and started no
        // screen.
        assertNull(nextStarted());

        a.findViewById(R.id.restoreLayout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(FastRestoreActivity.class.getName(), nextStarted());
        assertTrue(logged("Analytics", "restore_confirm"));
    }

    @Test
    public void pluggedTimeAtItsEdgesAndRedrawOnNewIntent() {
        ActivityController<OptimizationPluggedActivity> c = open(OptimizationPluggedActivity.class, 100, 0);
        // (100 - percent) * 1.8 - (randomTime + 1), truncated, + 2
        assertEquals("00|01| 1 ", time(c.get(), R.id.timeText));
        // Comparing 96 with 95 shows the truncation: 4 * 1.8 - 1 = 6.2 becomes 6, plus 2 is 8,
        // while 95 gives exactly 10. Percent 0 with randomTime 9 gives 180 - 10 + 2 = 172, which
        // is 02:52.
        int[][] cases = {{96, 0}, {95, 0}, {44, 0}, {0, 9}};
        String[] shown = {"00|08| 1 ", "00|10| 1 ", "01|41| 1 ", "02|52| 10 "};
        for (int i = 0; i < cases.length; i++) {
            c.newIntent(extras(OptimizationPluggedActivity.class, cases[i][0], cases[i][1]));
            assertEquals(shown[i], time(c.get(), R.id.timeText));
        }
    }

    @Test
    public void batteryIconFollowsLiveLevelNotThePercentExtra() {
        ActivityController<OptimizationPluggedActivity> c = open(OptimizationPluggedActivity.class, 90, 0);
        // The cases sit on either side of 25, 50 and 75. A level of exactly 25, 50 or 75 still
        // takes the lower icon.
        int[] levels = {25, 26, 50, 51, 75, 76};
        int[] icons = {R.drawable.icon0_1, R.drawable.icon25_2, R.drawable.icon25_2, R.drawable.icon50_3,
                R.drawable.icon50_3, R.drawable.icon75_4};
        for (int i = 0; i < levels.length; i++) {
            level(levels[i]);
            // The percent extra stays at 90 while the icon changes, so the icon comes from the
            // resent sticky level.
            c.newIntent(extras(OptimizationPluggedActivity.class, 90, 0));
            assertEquals("level " + levels[i], icons[i], image(c.get(), R.id.batteryImg));
        }
    }

    /** mode, toggles 1..3, status, then the three slots */
    private void options(int mode, boolean t1, boolean t2, boolean t3, String status, int... slots) {
        // Each call sets its own mode and all three toggles, so earlier calls leave nothing behind
        // that matters here.
        manager.setChargeMode(mode);
        SettingsManager.getInstance().setToggle1On(t1);
        SettingsManager.getInstance().setToggle2On(t2);
        SettingsManager.getInstance().setToggle3On(t3);
        Activity a = open(OptimizationPluggedActivity.class, 50, 0).get();
        assertEquals(status, text(a, R.id.statusText));
        int[] ids = {R.id.firstIcon, R.id.secondIcon, R.id.thirdIcon};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("mode " + mode + " slot " + i, slots[i], image(a, ids[i]));
        }
    }

    @Test
    public void optionIconsTakeTheFirstFreeSlotsByMode() {
        // With only toggle 3 on, ad_blocker takes the first slot. In mode 5 toggle 2 is on but
        // battary_down_ok is not shown, and mode 0 shows no icons at all.
        options(2, false, false, true, "Fast charging", R.drawable.ad_blocker, 0, 0);
        options(3, false, true, true, "Normal charging", R.drawable.battary_down_ok, R.drawable.ad_blocker, 0);
        options(5, true, true, true, "Smart charging", R.drawable.cpu_ok2, R.drawable.ad_blocker, 0);
        options(0, true, true, true, "Protect your battery", 0, 0, 0);
    }

    @Test
    public void unpluggedShowsTimeLeftFeedbackRateAndCloses() {
        Activity a = open(OptimizationUnPluggedActivity.class, 50, 10).get();
        // 50 * 14.4 = 720, plus 10 minus 2 is 728 minutes, shown as 12 hours and 8. Minutes are
        // not zero-padded here, and the third text is randomTime itself.
        assertEquals("12|8| 10 ", time(a, R.id.timeSavedText));
        a.findViewById(R.id.feedBackText).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted());
        a.findViewById(R.id.helpRateUsText).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The market intent is started only after idle(), because the dialog's positive button
        // runs its work through the main looper.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), nextStarted());
        a.findViewById(R.id.closeLayout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unpluggedTimeLeftIsCappedAt24Hours() {
        ActivityController<OptimizationUnPluggedActivity> c = open(OptimizationUnPluggedActivity.class, 100, 2);
        // percent * 14.4, truncated, + randomTime - 2; over 1440 shows 24:00 and 1440 - percent * 14.4
        assertEquals("24|0| 2 ", time(c.get(), R.id.timeSavedText));
        int[][] cases = {{100, 3}, {99, 30}, {41, 0}, {0, 9}};
        // 100 with randomTime 3 gives 1441, which is over the cap, so it shows 24|00 with a third
        // text of 0. 99 gives 1425.6, truncated to 1425, plus 28 is 1453, so the third text is
        // 1440 - 1425 = 15. 41 gives 590 - 2 = 588, shown as 9|48.
        String[] shown = {"24|00|0", "24|00|15", "9|48| 0 ", "0|7| 9 "};
        for (int i = 0; i < cases.length; i++) {
            c.newIntent(extras(OptimizationUnPluggedActivity.class, cases[i][0], cases[i][1]));
            assertEquals(shown[i], time(c.get(), R.id.timeSavedText));
        }
    }

    @Test
    public void restoreScreenLogsSharesFeedsBackRatesAndGoesBack() {
        Activity a = open(FastRestoreActivity.class, 0, 0).get();
        // Both events are logged while the screen is created, before any click.
        assertTrue(logged("Analytics", "restore_clicked") && logged("Analytics", "restore_show"));
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, and the ACTION_SEND intent is its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        a.findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted());
        a.findViewById(R.id.rate).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), nextStarted());
        a.findViewById(R.id.backlayout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenTracksItselfFeedsBackAndRates() {
        ActivityController<ElecFullActivity> c = open(ElecFullActivity.class, 0, 0);
        String name = ElecFullActivity.class.getName();
        // The tracker logs the full class name when the screen is created and again when it is
        // destroyed.
        assertTrue(logged("ActivityTracker", "created " + name) && logged("Analytics", "elec_full_show"));
        c.get().findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted());
        c.get().findViewById(R.id.rate).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), nextStarted());
        c.pause().stop().destroy();
        assertTrue(logged("ActivityTracker", "destroyed " + name));
    }

    @Test
    public void popupLoadedWithinTwoSecondsIsShownAndRecordedALateOneIsDropped() {
        // Popup loads succeed in this test, unlike in the rule test below where none is served.
        Video.serve("popup");
        OptimizationPluggedActivity a = open(OptimizationPluggedActivity.class, 40, 4).get();
        // The rule fires only about 11 times in 100, so closing repeats, idling after each close,
        // until a show is recorded. After 300 attempts the test gives up.
        for (int i = 0; i < 300 && manager.getShowCount() == 0; i++) {
            closeTimes(a, 1);
            idle();
        }
        assertEquals(1, manager.getShowCount());
        assertTrue(System.currentTimeMillis() - manager.getLastShowTime() < 60000);
        // adClosed stays false for 2000 ms after the show, and becomes true once the clock has
        // moved that far.
        assertFalse(a.adClosed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(a.adClosed);
        // A load that arrives after the two-second window must not record a second show.
        a.new PopupAdListener().onAdLoaded(null);
        assertEquals(1, manager.getShowCount());
    }

    @Test
    public void popupRuleElevenInHundredAfterThirtyMinutesWhileShowCountIsAtMostFive() {
        Activity plugged = open(OptimizationPluggedActivity.class, 40, 4).get();
        // no popup is served, so no show is recorded and each close draws again
        int loads = closeTimes(plugged, 1000);
        // 1000 draws at 11 in 100 give about 110 loads. The range 70 to 150 allows for chance.
        assertTrue("11 in 100 expected, got " + loads + " in 1000", loads >= 70 && loads <= 150);
        for (Activity a : new Activity[]{plugged, open(OptimizationUnPluggedActivity.class, 40, 4).get()}) {
            // 29 minutes since the last show blocks the rule. At 11 in 100 over 300 draws, zero
            // loads would otherwise be about 0.89^300, which is almost impossible.
            popupState(0, System.currentTimeMillis() - 29 * 60000);
            assertEquals(0, closeTimes(a, 300));
            // A last show time of 0 is long past, so only the count of 6 can be blocking the rule.
            popupState(6, 0);
            assertEquals(0, closeTimes(a, 300));
            // A count of 5 and 31 minutes meets both limits, so some loads occur.
            popupState(5, System.currentTimeMillis() - 31 * 60000);
            assertTrue(closeTimes(a, 300) > 0);
        }
    }

    @Test
    public void closingClearsTheSavedAppIdOfAnotherApp() {
        for (Class<? extends Activity> screen : new Class[]{OptimizationPluggedActivity.class, OptimizationUnPluggedActivity.class}) {
            // saved_app_id is this app's own package, so closing keeps it and the state of 7.
            prefs.edit().putString("saved_app_id", app.getPackageName()).putInt("state", 7).commit();
            open(screen, 40, 4).pause().stop().destroy();
            assertEquals(app.getPackageName(), manager.getSavedAppId());
            assertEquals(7, prefs.getInt("state", -1));
            // An id from a different package is cleared to an empty string, and state is reset to
            // 0, when the screen closes.
            prefs.edit().putString("saved_app_id", "other.app").commit();
            open(screen, 40, 4).pause().stop().destroy();
            assertEquals("", manager.getSavedAppId());
            assertEquals(0, prefs.getInt("state", -1));
        }
    }
}
