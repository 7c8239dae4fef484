/*
 * Exercises the system helper layer under Robolectric through real framework entry points:
 * broadcasts, settings writes, view layout and main-looper time. It then checks what
 * SystemSettingsHelper, OffsetBehavior, AdDisplayQueue and the network state handler report back.
 * Tests that need a fresh singleton clear its static instance field through reflection first.
 * Time-based behaviour only advances when idleFor moves the main looper's clock, so assertions can
 * land on exact millisecond edges.
 */
package com.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * System helpers: settings and their observer, the offset behavior, the display queue and the
 * connectivity receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that span.
     * idleFor(0) only drains tasks already due, which is how sent broadcasts and observer
     * callbacks get delivered before an assertion.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void connectivityBroadcastReachesTheNetworkStateHandler() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The first broadcast goes out while the shadow still reports its default active network,
        // so the handler logs "connected". Clearing the active network info to null before the
        // second broadcast makes it log "disconnected".
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkStateHandler")) {
            // Only the text before the first colon is kept, so any detail the handler appends
            // after "connected:" or "disconnected:" does not affect the comparison.
            logged.add(item.msg.split(":")[0]);
        }
        assertEquals(List.of("connected", "disconnected"), logged);
    }

    @Test
    public void settingsChangesReachObserversAndSettersWrite() {
        // Clears the singleton so getInstance builds a new helper for this test's application, and
        // earlier listeners cannot add to the change count.
        ReflectionHelpers.setStaticField(SystemSettingsHelper.class, "instance", null);
        List<Object> changes = new ArrayList<>();
        SystemSettingsHelper.getInstance(app).addListener(changes::add);
        // addListener delivers the current value once straight away, so one change is recorded
        // before any write is made.
        assertEquals("current value replayed", 1, changes.size());
        SystemSettingsHelper.setScreenOffTimeout(app, 60000L);
        // The write reaches the listener through the settings observer, which only fires once the
        // main looper runs.
        idleFor(0);
        assertEquals(2, changes.size());
        assertEquals(60000L, SystemSettingsHelper.getScreenOffTimeout(app));

        // A brightness of 0 switches the mode to automatic while the manual level reads back as 0.
        // A nonzero value such as 120 is stored as the manual level.
        SystemSettingsHelper.applyBrightness(app, 0);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, SystemSettingsHelper.getBrightnessMode(app));
        assertEquals(0, SystemSettingsHelper.getManualBrightness(app));
        SystemSettingsHelper.applyBrightness(app, 120);
        assertEquals(120, SystemSettingsHelper.getManualBrightness(app));
        assertTrue(SystemSettingsHelper.setWifiEnabled(app, true));
        assertTrue(SystemSettingsHelper.isWifiEnabled(app));
        assertFalse(SystemSettingsHelper.isAirplaneModeOn(app));
    }

    @Test
    public void levelsAreFoundAndCycled() {
        // Each fraction is multiplied by the maximum of 15 and truncated: 0.25 * 15 = 3.75 gives
        // 3, 0.5 * 15 = 7.5 gives 7, and 1 * 15 gives 15.
        int[] levels = SystemSettingsHelper.scaleLevels(new float[]{0.25f, 0.5f, 1f}, 15);
        assertArrayEquals(new int[]{3, 7, 15}, levels);
        // An exact match returns its own index. 5 lies between 3 and 7 and maps to index 1. 20 is
        // above every level and maps to the last index, 2. An empty array returns -1.
        assertEquals(0, SystemSettingsHelper.findLevelIndex(levels, 3));
        assertEquals(1, SystemSettingsHelper.findLevelIndex(levels, 5));
        assertEquals(2, SystemSettingsHelper.findLevelIndex(levels, 20));
        assertEquals(-1, SystemSettingsHelper.findLevelIndex(new long[0], 5L));
        // Stepping on from the last index of three wraps to 0, and a negative current index such
        // as -5 also restarts at 0.
        assertEquals(0, SystemSettingsHelper.nextIndex(3, 2));
        assertEquals(0, SystemSettingsHelper.nextIndex(3, -5));

        // Volume 5 maps to level index 1 (as findLevelIndex showed), so one cycle steps to index 2
        // and sets 15. The next cycle wraps to index 0 and sets 3.
        SystemSettingsHelper.setMusicVolume(app, 5);
        SystemSettingsHelper.cycleVolume(app, levels);
        assertEquals(15, SystemSettingsHelper.getVolume(app));
        SystemSettingsHelper.cycleVolume(app, levels);
        assertEquals(3, SystemSettingsHelper.getVolume(app));

        long[] timeouts = {15000L, 60000L, 300000L};
        // 300000 is the last timeout in the array, so cycling wraps to the first one, 15000.
        SystemSettingsHelper.setScreenOffTimeout(app, 300000L);
        SystemSettingsHelper.cycleScreenOffTimeout(app, timeouts);
        assertEquals(15000L, SystemSettingsHelper.getScreenOffTimeout(app));

        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        // The asserted ringer cycle order is normal, then silent, then vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        SystemSettingsHelper.cycleRingerMode(app);
        assertEquals(AudioManager.RINGER_MODE_SILENT, SystemSettingsHelper.getRingerMode(app));
        SystemSettingsHelper.cycleRingerMode(app);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, SystemSettingsHelper.getRingerMode(app));
    }

    @Test
    public void offsetBehaviorAppliesAPendingOffsetAtLayout() {
        CoordinatorLayout parent = new CoordinatorLayout(app);
        View child = new View(app);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        OffsetBehavior<View> behavior = new OffsetBehavior<>();
        // The behaviour is set on the layout params before the child is added, so
        // CoordinatorLayout consults it when laying the child out.
        params.setBehavior(behavior);
        parent.addView(child, params);
        // Before the first layout the offset cannot be applied yet: setTopOffset returns false and
        // getTopOffset still reads 0. The 30 is held and shows up once layout runs.
        assertFalse(behavior.setTopOffset(30));
        assertEquals(0, behavior.getTopOffset());
        layOut(parent);
        assertEquals(30, child.getTop());
        // Once the child has been laid out, a new offset applies at once: the call returns true
        // and moves the child to top 50 without another layout.
        assertTrue(behavior.setTopOffset(50));
        assertEquals(50, child.getTop());
        parent.requestLayout();
        layOut(parent);
        // A fresh layout places the child again, and the behaviour reapplies the stored 50 rather
        // than letting it fall back.
        assertEquals("kept through a new layout", 50, child.getTop());
    }

    private static void layOut(View view) {
        // Measures and lays out at exactly 400 by 800 from the origin with no window attached, so
        // child positions depend only on the parent and the behaviour.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    /** Records what the queue tells it and, as a shown ad does, leaves the queue when dismissed. */
    private static class Slot implements AdDisplayQueue.DisplayCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onShown() {
            events.add("shown");
            AdDisplayQueue.getInstance().restartTimer(this);
        }

        @Override
        public void onDismissed(int reason) {
            events.add("dismissed " + reason);
            // Dismissing from inside the callback removes the slot from the queue, which is why
            // isQueued reads false after each time-out.
            AdDisplayQueue.getInstance().dismiss(this);
        }
    }

    @Test
    public void displayQueueShowsTimesOutPausesAndQueues() {
        ReflectionHelpers.setStaticField(AdDisplayQueue.class, "instance", null);
        AdDisplayQueue queue = AdDisplayQueue.getInstance();
        Slot a = new Slot();
        Slot b = new Slot();
        queue.enqueue(-1, a);
        assertEquals(List.of("shown"), a.events);
        // The timer is paused after 1499 ms; 5000 ms pass while paused with no dismissal, and
        // dismissal with reason 2 comes within 1500 ms after resuming.
        idleFor(1499);
        queue.pauseTimer(a);
        idleFor(5000);
        assertEquals("paused: no time-out", List.of("shown"), a.events);
        queue.resumeTimer(a);
        idleFor(1500);
        assertEquals(List.of("shown", "dismissed 2"), a.events);
        assertFalse(queue.isQueued(a));

        // a is shown again with -2. Enqueueing b with 1000 makes a give way with reason 4, which
        // is a.events index 3 after "shown", "dismissed 2", "shown". b is then shown and times out
        // with reason 2 after exactly 1000 ms.
        queue.enqueue(-2, a);
        queue.enqueue(1000, b);
        assertEquals("the shown one makes way", "dismissed 4", a.events.get(3));
        assertEquals(List.of("shown"), b.events);
        idleFor(1000);
        assertEquals(List.of("shown", "dismissed 2"), b.events);
        assertFalse(queue.isQueued(b));
    }
}
