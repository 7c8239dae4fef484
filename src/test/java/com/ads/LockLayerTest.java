/*
 * Robolectric tests that drive the lock-screen layer the way its callers do, through its
 * singletons, static schedulers and broadcast receivers. Each test checks the result through the
 * layer's flags, view fields read by reflection, prefs and log lines under tags such as Analytics,
 * AdEvents and EventReporter. The singletons and the static config holder persist from test to
 * test. setUp therefore resets the shown and in-call flags, clears the held config and serves a
 * null config before each test. The logged helper observes gates, analytics events and ad loads by
 * substring without any hooks.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Date;

/**
 * The lock-screen layer as its callers drive it: window gates, flash light, remote config, type
 * scheduling, prefs and the receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class LockLayerTest {
    /**
     * Milliseconds in one day, used to backdate the saved lock-type time by whole days.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private LockPrefs prefs;
    private LockViewManager lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = LockPrefs.getInstance();
        lock = LockViewManager.getInstance();
        // the layer's singletons and holders outlive a test
        lock.lockShown = false;
        lock.setInCall(false);
        LockConfigHolder.config = null;
        ConfigRequest.serve(Constants.CONFIG_KEY, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches by substring anywhere in the message and returns false when the tag has no logs at
     * all.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void lockWindowShowsOnlyPastEveryGateAndUnlockHidesIt() {
        LockScreenWindow window = LockScreenWindow.getInstance();
        // The sticky battery broadcast at level 80 of scale 100 is what the lock view later shows
        // as "80%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        prefs.setIsUsingLock(true);
        ShadowSettings.setCanDrawOverlays(false);
        // Each gate is tried with all the others passing, so a failure proves that gate alone
        // blocks the lock. The gates are overlay permission, VIP, the lock switch and a recent ad
        // time. While gated, no lock-create event is logged.
        window.showLockScreen();
        assertFalse("no overlay permission", lock.isLockShowing());
        ShadowSettings.setCanDrawOverlays(true);
        PrefsUtil.put(Constants.KEY_IS_VIP, true);
        window.showLockScreen();
        assertFalse("VIP", lock.isLockShowing());
        PrefsUtil.put(Constants.KEY_IS_VIP, false);
        prefs.setIsUsingLock(false);
        window.showLockScreen();
        assertFalse("lock not in use", lock.isLockShowing());
        prefs.setIsUsingLock(true);
        prefs.saveLastAdTime();
        window.showLockScreen();
        assertFalse("ads delayed", lock.isLockShowing());
        assertFalse(logged("Analytics", Constants.EVENT_LOCK_CREATE));

        // Backdating the last ad time by exactly AD_DELAY_MS passes the delay gate, so reaching
        // the delay counts as elapsed.
        PrefsUtil.put(Constants.KEY_LAST_AD_TIME, System.currentTimeMillis() - Constants.AD_DELAY_MS);
        window.showLockScreen();
        // lockView is private, so reflection reads it to check its parent, its battery text and
        // its overlay window type.
        View lockView = ReflectionHelpers.getField(window, "lockView");
        assertTrue(lock.isLockShowing());
        assertNotNull(lockView.getParent());
        assertEquals("80%", ((TextView) lockView.findViewById(R.id.tvLockBattery)).getText().toString());
        assertTrue(logged("Analytics", "logEvent " + Constants.EVENT_LOCK_CREATE));
        LockStatusReporter.reportLockStatus();
        assertTrue(logged("Analytics", "logEvent " + Constants.EVENT_LOCK_STATUS + " status=1"));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) lockView.getLayoutParams()).type);

        // a second show (two screen-offs) replaces the first view instead of leaving it behind
        window.showLockScreen();
        // The first view has been detached, so the field is read again to get the replacement
        // before unlocking.
        assertNull(lockView.getParent());
        lockView = ReflectionHelpers.getField(window, "lockView");

        lockView.findViewById(R.id.btnUnlock).performClick();
        // Idling runs whatever the unlock click queued; only then is the lock reported hidden and
        // the view detached.
        idle();
        assertFalse(lock.isLockShowing());
        assertNull(lockView.getParent());
    }

    @Test
    public void flashLightAnimatesAndGoesAtTheEndOrOnTouch() {
        FlashLightLock light = FlashLightLock.getInstance();
        // a refused window leaves nothing behind, so the next call shows the light
        ReflectionHelpers.setField(light, "windowManager", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("refused");
                }));
        light.createLight();
        assertNull(ReflectionHelpers.getField(light, "lightView"));
        // With the field cleared, the next createLight attaches an overlay of type
        // TYPE_APPLICATION_OVERLAY.
        ReflectionHelpers.setField(light, "windowManager", null);
        light.createLight();
        View overlay = ReflectionHelpers.getField(light, "lightView");
        assertNotNull(overlay.getParent());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
        View image = overlay.findViewById(R.id.ivLight);
        // At 300 ms the image is visible and stretched above 1 on Y. By 800 ms in total the light
        // has removed itself and cleared its field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getScaleY() > 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ReflectionHelpers.getField(light, "lightView"));
        assertNull(overlay.getParent());

        light.createLight();
        overlay = ReflectionHelpers.getField(light, "lightView");
        // A touch-down removes the light at once, without waiting for the animation. Idling then
        // flushes anything it left queued.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(ReflectionHelpers.getField(light, "lightView"));
        idle();

        // While the lock is showing, createLight adds nothing.
        lock.lockShown = true;
        light.createLight();
        assertNull(ReflectionHelpers.getField(light, "lightView"));
    }

    @Test
    public void configFetchAppliesTheServedConfigAndSetsTheTypeOnlyOnce() {
        // Unquoted keys and single quotes are accepted by the Gson parse here. The first digit of
        // lockTypes "312" becomes the show type 3. Music, absent from the config, stays on, and
        // the fetch clears the first-launch flag.
        ConfigRequest.serve(Constants.CONFIG_KEY, "{lockConfig:{lockTypes:'312',notifyEnabled:false},"
                + "featureConfig:{vibrateEnabled:false},extraConfig:{wifiEnabled:false}}");
        LockConfigManager.getInstance().fetchConfig();
        assertEquals("312", LockConfigHolder.config.getLockConfig().getLockTypes());
        assertFalse(prefs.isNotifyEnabled());
        assertFalse(prefs.isVibrateEnabled());
        assertFalse(prefs.isWifiEnabled());
        assertTrue(prefs.isMusicEnabled());
        assertEquals(3, prefs.getOffLockShowType());
        assertFalse(prefs.isFirstLaunch());

        // notifyEnabled is absent from this config and comes back on. The show type stays 3
        // because only the first fetch sets it.
        ConfigRequest.serve(Constants.CONFIG_KEY, "{lockConfig:{lockTypes:'1'},featureConfig:{},extraConfig:{}}");
        LockConfigManager.getInstance().fetchConfig();
        assertTrue(prefs.isNotifyEnabled());
        assertEquals("first config's type stays", 3, prefs.getOffLockShowType());

        // A truncated body is reported as bad_config and leaves the previously held config (types
        // "1") in place.
        ConfigRequest.serve(Constants.CONFIG_KEY, "{lockConfig:");
        LockConfigManager.getInstance().fetchConfig();
        assertTrue(logged("EventReporter", "bad_config"));
        assertEquals("1", LockConfigHolder.config.getLockConfig().getLockTypes());
    }

    private void savedDaysAgo(int days) {
        PrefsUtil.put(Constants.KEY_LOCK_SHOW_TYPE_TIME, System.currentTimeMillis() - days * DAY);
    }

    @Test
    public void lockTypeStepsThroughTheConfigByWholeIntervals() {
        // With no held config the type defaults to 2. A saved time of -1 then takes the config's
        // first type.
        LockTypeScheduler.updateLockType();
        assertEquals("no config: default type", 2, prefs.getOffLockShowType());
        LockConfigHolder.config = new Gson().fromJson("{lockConfig:{lockTypes:'123',typeInterval:2}}", LockConfigData.class);
        PrefsUtil.put(Constants.KEY_LOCK_SHOW_TYPE_TIME, -1L);
        LockTypeScheduler.updateLockType();
        assertEquals("first type of the config", 1, prefs.getOffLockShowType());

        // Running again on the same day, and then one day after, which is less than the 2-day
        // interval, leaves type 1.
        LockTypeScheduler.updateLockType();
        savedDaysAgo(1);
        LockTypeScheduler.updateLockType();
        assertEquals("same day, then less than an interval", 1, prefs.getOffLockShowType());
        // Two days is one whole interval, so the index moves to 1 (type '2') and the saved time is
        // reset to today.
        savedDaysAgo(2);
        LockTypeScheduler.updateLockType();
        assertEquals(1, prefs.getLockShowTypeIndex());
        assertEquals(2, prefs.getOffLockShowType());
        assertEquals(0, DateUtil.daysBetween(new Date(prefs.getOffLockTime()), new Date()));

        // Five days with interval 2 is two whole intervals, the remainder discarded. Index 2 steps
        // 2→0→1, giving type 2.
        prefs.setLockShowTypeIndex(2);
        savedDaysAgo(5);
        LockTypeScheduler.updateLockType();
        assertEquals("two steps from the last wrap to index 1", 1, prefs.getLockShowTypeIndex());
        assertEquals(2, prefs.getOffLockShowType());

        // Six days is three intervals, a full cycle of the three types. The index ends where it
        // started and even the saved time is left untouched.
        savedDaysAgo(6);
        long stamp = prefs.getOffLockTime();
        LockTypeScheduler.updateLockType();
        assertEquals("a whole cycle changes nothing", 1, prefs.getLockShowTypeIndex());
        assertEquals(stamp, prefs.getOffLockTime());

        // One day with interval 1 steps to index 1, whose character 'x' is not a digit, so the
        // type falls back to 2.
        LockConfigHolder.config = new Gson().fromJson("{lockConfig:{lockTypes:'1x',typeInterval:1}}", LockConfigData.class);
        prefs.setOffLockShowType(1);
        prefs.setLockShowTypeIndex(0);
        savedDaysAgo(1);
        LockTypeScheduler.updateLockType();
        assertEquals("non-digit type falls back to 2", 2, prefs.getOffLockShowType());
    }

    @Test
    public void lockAdSlotsLoadOnlyWithTheLockSwitchAndTheirSlotOn() {
        // Fresh prefs: first launch is set and the type is 2. The lock switch is off, so the top
        // slot is not requested until it is turned on.
        assertTrue(prefs.isFirstLaunch());
        assertEquals(2, prefs.getOffLockShowType());
        AdLoader.showTopAd();
        assertFalse("lock switch off by default", logged("AdEvents", "placement:" + Constants.AD_ID_TOP));
        prefs.setIsUsingLock(true);
        AdLoader.showTopAd();
        assertTrue(logged("AdEvents", "placement:" + Constants.AD_ID_TOP));
        // With the lock on but the middle slot's pref off, the middle placement is never
        // requested.
        PrefsUtil.put(Constants.KEY_MIDDLE_AD_ENABLED, false);
        AdLoader.showMiddleAd();
        assertFalse(logged("AdEvents", "placement:" + Constants.AD_ID_MIDDLE));
    }

    @Test
    public void registeredReceiversForwardTimeAndBatteryToTheLockView() {
        View view = lock.createLockView(null);
        TextView time = view.findViewById(R.id.tvLockTime);
        TextView battery = view.findViewById(R.id.tvLockBattery);
        // The time text is blanked first, so non-empty text afterwards proves the tick receiver
        // updated it. Battery 45 of 100 shows as "45%".
        time.setText("");
        ReceiverRegistrar.getInstance().registerReceivers();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        idle();
        assertTrue(time.getText().length() > 0);
        assertEquals("45%", battery.getText().toString());

        ReceiverRegistrar.getInstance().unregisterReceivers();
        // After unregistering, the level 50 broadcast no longer reaches the view, which keeps
        // "45%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        idle();
        assertEquals("45%", battery.getText().toString());
    }

    @Test
    public void homeKeyReasonsCloseTheLockWhenAllowed() {
        // Only homekey, recentapps and assist close the lock. The lock and voiceinteraction
        // reasons and a missing reason leave it showing. The flag is set back to shown before each
        // case.
        String[] reasons = {"homekey", "recentapps", "assist", "lock", "voiceinteraction", null};
        boolean[] closes = {true, true, true, false, false, false};
        for (int i = 0; i < reasons.length; i++) {
            lock.lockShown = true;
            new HomeKeyReceiver().onReceive(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reasons[i]));
            assertEquals(reasons[i], closes[i], !lock.isLockShowing());
        }
        // With the home-key pref off, even homekey leaves the lock showing.
        PrefsUtil.put(Constants.KEY_HOME_KEY_ENABLED, false);
        new HomeKeyReceiver().onReceive(app, new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(lock.isLockShowing());
    }

    @Test
    public void callStatesCloseTheLockAndSetTheInCallFlag() {
        // The phone-state permission is granted before the broadcasts are sent. Ringing and
        // off-hook set the in-call flag and close the lock. Idle clears the flag and leaves the
        // lock, reset to shown on each pass, showing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK};
        boolean[] inCall = {true, false, true};
        for (int i = 0; i < states.length; i++) {
            lock.lockShown = true;
            shadowOf(telephony).setCallState(states[i]);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            idle();
            assertEquals(inCall[i], lock.isInCall());
            assertEquals(inCall[i], !lock.isLockShowing());
        }
    }
}
