/*
 * Covers MainActivity and the screens it leads to, using Robolectric. Sticky battery broadcasts
 * drive the charging and not-charging layouts. Other tests cover the drawer, the buttons that
 * start other activities, the clean forwarder, feedback mail, share and rate. The update check
 * runs over HTTP against ServerStandIn, alongside the gift ad dialog and the usage-permission
 * watcher. Started intents are read from the activity's shadow and dialogs from ShadowDialog. The
 * update tests poll the looper until an answer appears.
 */
package com.fast.charge.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.ChargeModeManager;
import com.ads.ServerStandIn;
import com.ads.UpdateDialog;
import com.ads.UsagePermissionDialog;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.fast.charge.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void battery(int status, int level) {
        // Only status, level and a scale of 100 are sent, so the level reads directly as a
        // percent; no plug extra is set.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void charging(int level) {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, level);
    }

    private void discharging(int level) {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, level);
    }

    private MainActivity home() {
        // Builds the activity without an explicit intent; setup takes it through resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after the click so posted work, such as drawer moves or delivered results, runs
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Activity a) {
        // Returns the next intent this activity started and consumes it; null means nothing was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void chargingShowsModeIconsTimeToFullAndOneStageSpinner() {
        // Mode 3 shows icons si6 and si4; mode 5, applied below, shows is9 and si7.
        ChargeModeManager.getInstance().setChargeMode(3);
        // no frames run, so the spinners turn as on a device until they are ended
        ShadowChoreographer.setPaused(true);
        charging(40);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        assertTrue(shown(a, R.id.charging_layout));
        assertFalse(shown(a, R.id.not_charging_layout));
        assertEquals("Fast Charger", text(a, R.id.title_text));
        assertEquals(R.drawable.si6, image(a, R.id.battery_icon));
        assertEquals(R.drawable.si4, image(a, R.id.status_icon));
        // 60 % to go at 1.8 min each = 108 min
        assertEquals("01", text(a, R.id.charging_hours_text));
        assertEquals("48", text(a, R.id.charging_minutes_text));
        // At 40 % only the first stage spinner, charge_icon_a, is shown.
        assertTrue(shown(a, R.id.charge_icon_a));
        assertFalse(shown(a, R.id.charge_icon_b));

        // onResume reapplies the icons of a mode changed meanwhile
        ChargeModeManager.getInstance().setChargeMode(5);
        // Pause then resume, so onResume reads the mode that was stored in between.
        home.pause().resume();
        assertEquals(R.drawable.is9, image(a, R.id.battery_icon));
        assertEquals(R.drawable.si7, image(a, R.id.status_icon));

        // once destroyed, no charge spinner keeps turning
        home.pause().stop().destroy();
        // Reads the private spinAnimatorA field by reflection, so the check breaks if that field
        // is renamed.
        assertFalse(((ValueAnimator) ReflectionHelpers.getField(a, "spinAnimatorA")).isRunning());
    }

    @Test
    public void notChargingShowsLevelTimeLeftAndLastUpdate() {
        discharging(50);
        MainActivity a = home();
        assertTrue(shown(a, R.id.not_charging_layout));
        assertFalse(shown(a, R.id.charging_layout));
        assertEquals(a.getString(R.string.battery_not_charging), text(a, R.id.title_text));
        assertEquals("50", text(a, R.id.percent_text));
        // 50 % at 14.4 min each = 720 min
        assertEquals("12", text(a, R.id.hours_text));
        // 50 × 14.4 = 720 minutes, shown as hours "12" and an unpadded "0". A level from 26 to 50
        // shows battery icon i16.
        assertEquals("0", text(a, R.id.minutes_text));
        assertEquals(R.drawable.i16, image(a, R.id.battery_icon));
        assertEquals(R.drawable.ik5, image(a, R.id.status_icon));
        assertEquals(a.getString(R.string.battery_last_update), text(a, R.id.last_update_text));
    }

    @Test
    public void stageAndBucketEdges() {
        MainActivity a = home();
        // The stage cutoffs are the same as on the charging screens: a below 80, b from 80 to 98,
        // c from 99.
        int[][] stages = {{79, R.id.charge_icon_a}, {80, R.id.charge_icon_b}, {98, R.id.charge_icon_b}, {99, R.id.charge_icon_c}};
        for (int[] s : stages) {
            charging(s[0]);
            for (int icon : new int[]{R.id.charge_icon_a, R.id.charge_icon_b, R.id.charge_icon_c}) {
                assertEquals(s[0] + "%", icon == s[1], shown(a, icon));
            }
        }
        // After these charging updates the level_5 icon shows ipo4.
        assertEquals(R.drawable.ipo4, image(a, R.id.level_5_icon));
        // Discharging buckets: up to 25 gives i18, 26 to 50 gives i16, 51 to 75 gives i17, and 76
        // gives i15. No stage spinner stays visible.
        int[][] buckets = {{25, R.drawable.i18}, {26, R.drawable.i16}, {50, R.drawable.i16}, {51, R.drawable.i17},
                {75, R.drawable.i17}, {76, R.drawable.i15}};
        for (int[] b : buckets) {
            discharging(b[0]);
            assertEquals(b[0] + "%", b[1], image(a, R.id.battery_icon));
            assertFalse(shown(a, R.id.charge_icon_c));
        }
    }

    @Test
    public void timeFormatting() {
        MainActivity a = home();
        // charging: two digits each; 95 % -> 9 min, 0 % -> 180 min
        charging(95);
        assertEquals("00", text(a, R.id.charging_hours_text));
        assertEquals("09", text(a, R.id.charging_minutes_text));
        charging(0);
        assertEquals("03", text(a, R.id.charging_hours_text));
        assertEquals("00", text(a, R.id.charging_minutes_text));
        // not charging: no padding; 4 % -> 57.6 -> 57 min, 5 % -> 72 min
        discharging(4);
        // Under an hour the hours read "00", while 72 minutes shows an unpadded "1".
        assertEquals("00", text(a, R.id.hours_text));
        assertEquals("57", text(a, R.id.minutes_text));
        discharging(5);
        assertEquals("1", text(a, R.id.hours_text));
        assertEquals("12", text(a, R.id.minutes_text));
    }

    /** DrawerLayout slides in computeScroll: run the clock, draw, idle. */
    private static boolean drawerOpenAfterSettling(Activity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view. Twenty 50 ms steps cover one second, each
        // followed by a draw, because the drawer only advances in computeScroll during drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT);
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        MainActivity a = home();
        assertFalse(drawerOpenAfterSettling(a));
        // The same menu button opens the closed drawer and closes the open one.
        click(a, R.id.menu_button);
        assertTrue(drawerOpenAfterSettling(a));
        click(a, R.id.menu_button);
        assertFalse(drawerOpenAfterSettling(a));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        charging(30);
        MainActivity a = home();
        // Each row pairs a button id with the activity it must start. Only the clean intent is
        // also checked for isPlugged, which is true because the last broadcast reported charging.
        Object[][] buttons = {{R.id.info_button, BatteryInformationActivity.class}, {R.id.power_button, PowerSettingActivity.class},
                {R.id.mode_button, FastChargeModeActivity.class}, {R.id.advance_setting_button, AdvanceSettingActivity.class},
                {R.id.terms_button, TermsActivity.class}, {R.id.feedback_button, FeedBackActivity.class},
                {R.id.clean_layout, CleanActivity.class}};
        for (Object[] b : buttons) {
            click(a, (Integer) b[0]);
            Intent intent = started(a);
            assertEquals(((Class<?>) b[1]).getName(), intent.getComponent().getClassName());
            if (b[1] == CleanActivity.class) {
                assertTrue(intent.getBooleanExtra("isPlugged", false));
            }
        }
    }

    @Test
    public void cleanForwardsByPluggedStateWithPercentAndRandomTime() {
        // CleanActivity forwards during setup: plugged goes to OptimizationPluggedActivity,
        // otherwise OptimizationUnPluggedActivity. The intent carries percent 64 from the sticky
        // broadcast and a randomTime from 0 to 9, and the screen finishes.
        discharging(64);
        for (boolean plugged : new boolean[]{true, false}) {
            CleanActivity clean = Robolectric.buildActivity(CleanActivity.class,
                    new Intent(app, CleanActivity.class).putExtra("isPlugged", plugged)).setup().get();
            Intent intent = started(clean);
            assertEquals((plugged ? OptimizationPluggedActivity.class : OptimizationUnPluggedActivity.class).getName(),
                    intent.getComponent().getClassName());
            assertEquals(64, intent.getIntExtra("percent", -1));
            int randomTime = intent.getIntExtra("randomTime", -1);
            assertTrue(randomTime >= 0 && randomTime < 10);
            assertTrue(clean.isFinishing());
        }
    }

    @Test
    public void feedbackSendsTypedTextToMailAndNotAnEmptyOne() {
        FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText input = f.findViewById(R.id.feedback_input);
        // Text of only spaces counts as empty: nothing is started, the input shows an error and
        // the screen stays open.
        input.setText("  ");
        click(f, R.id.feedback_send);
        assertNull(started(f));
        assertNotNull(input.getError());
        assertFalse(f.isFinishing());

        input.setText("Great app");
        click(f, R.id.feedback_send);
        Intent chooser = started(f);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SENDTO mailto intent whose body is the typed text.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(f.isFinishing());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() {
        MainActivity a = home();
        click(a, R.id.share_button);
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    private void handles(String uri) {
        // Registers a resolver entry for a VIEW intent on uri. With checkActivities on, starting
        // an intent that nothing resolves fails instead of being recorded.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store.app";
        info.activityInfo.name = "store.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void rateOpensTheMarketElseTheWebStore() {
        String market = "market://details?id=" + app.getPackageName();
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app).checkActivities(true);
        // At first only the web address resolves, so rate falls back to it. Once the market URI
        // resolves too, rate uses the market URI.
        handles(web);
        MainActivity a = home();
        click(a, R.id.rate_button);
        assertEquals(web, started(a).getDataString());
        handles(market);
        click(a, R.id.rate_button);
        assertEquals(market, started(a).getDataString());
    }

    /** Clicks update with the stand-in server knowing the given version (or nothing, or down) and waits for the answer. */
    private MainActivity checkUpdate(Integer serverVersion, boolean down) throws Exception {
        // Starts ServerStandIn and sets the version code it reports for this package; null means
        // it reports none.
        ServerStandIn.start();
        ServerStandIn.serveVersion(app.getPackageName(), serverVersion);
        if (down) {
            // Binds a free port and closes it at once, then points http.proxyPort at it, so the
            // update request is expected to fail as if the server were down.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
        }
        MainActivity a = home();
        clickUpdateAndAwaitAnswer(a);
        return a;
    }

    private static void clickUpdateAndAwaitAnswer(Activity a) throws InterruptedException {
        click(a, R.id.update_button);
        // Polls up to 250 times at 20 ms, about 5 seconds, until a snackbar or UpdateDialog
        // appears. The answer arrives off the main looper, so each round sleeps and then idles to
        // run the posted result.
        for (int i = 0; i < 250 && snackbar(a) == null && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String snackbar(Activity a) {
        // Looks the snackbar text up through the decor view; null means no snackbar is showing.
        TextView view = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void updateCheckSaysUpToDateForTheSameVersion() throws Exception {
        // The installed versionCode is 1, so server version 1 means up to date and 2 means a newer
        // version exists.
        assertEquals(1, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        MainActivity a = checkUpdate(1, false);
        assertEquals(a.getString(R.string.up_to_date_message), snackbar(a));
    }

    @Test
    public void updateCheckOffersANewerVersionInTheStore() throws Exception {
        MainActivity a = checkUpdate(2, false);
        assertNull(snackbar(a));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and starts nothing. ShadowDialog is reset so the next latest
        // dialog is the new one. Update closes it and opens the market URI.
        dialog.findViewById(R.id.update_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(a));

        ShadowDialog.reset();
        clickUpdateAndAwaitAnswer(a);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_dialog_update).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), started(a).getDataString());
    }

    @Test
    public void updateCheckFailsWhenTheServerHasNoAnswerOrIsDown() throws Exception {
        // A server that reports no version and a port that cannot be reached both end in the same
        // failure message.
        for (boolean down : new boolean[]{false, true}) {
            MainActivity a = checkUpdate(null, down);
            assertEquals(a.getString(R.string.check_update_failed), snackbar(a));
        }
    }

    @Test
    public void giftViewShowsTheGiftAdForTwoSeconds() {
        AppnextAd ad = new AppnextAd();
        ad.adTitle = "Gift";
        ad.adPackage = "gift.app";
        // The ad is served for the "gift_ad" placement. Its dialog still shows at 1900 ms and is
        // gone by 2100 ms, so it closes at about two seconds.
        AppnextAPI.serve("gift_ad", ad);
        MainActivity a = home();
        click(a, R.id.gift_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Gift", ((TextView) dialog.findViewById(R.id.native_ad_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void usagePermissionDialogAndWatcherBringHomeBack() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With usage stats ignored, the permission dialog is due and shows when MainActivity
        // starts. Granting access makes the watcher start MainActivity with CLEAR_TOP. A later
        // change starts nothing, which shows the watcher has stopped.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(UsagePermissionDialog.shouldShow());
        MainActivity a = home();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UsagePermissionDialog);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = started(a);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // it stopped watching
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(a));
    }
}
