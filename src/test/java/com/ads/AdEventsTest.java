/*
 * Robolectric tests that queue canned Appnext ads or videos and then drive placements, either
 * through AdEvents.loadAd or through the screens that request them on setup. Results are checked
 * through a shared record of listener calls, the text of rendered views, Appnext reports and
 * AdTracking log lines. Every test serves its ads before loading, and the load helper idles the
 * main looper so posted work has run before assertions. The last test bypasses AdEvents and drives
 * AdRequestTracker with AdCallbackWrapper directly, using a recording proxy callback to pin down
 * timeout ordering.
 */
package com.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.ads.fullscreen.Video;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.fast.charge.pro.activity.BatteryInformationActivity;
import com.fast.charge.pro.activity.ElecFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Placements load through AdEvents and the Appnext adapters into listeners and screens. */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Receives one string per listener callback in arrival order, so a test can compare the whole
     * sequence with a single assertEquals.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback is encoded with enough detail to tell calls apart: the loaded ad's class, the
     * failure code and message, or the source id, slot and payload. A successful result's payload
     * prints as null.
     */
    private final AdListener<AdBase> listener = new AdListener<AdBase>() {
        @Override
        public void onAdLoaded(AdBase ad) {
            heard.add("loaded:" + ad.getClass().getSimpleName());
        }

        @Override
        public void onAdFailed(AdBase ad, int code, String message, Object extra) {
            heard.add("failed:" + code + ":" + message);
        }

        @Override
        public void onAdResult(AdBase ad, int adSourceId, String adSlotId, Object obj) {
            heard.add("result:" + adSourceId + ":" + adSlotId + ":" + obj);
        }
    };

    /**
     * Derives every field from the title, so "Saver" becomes body "Saver text", button "Get" and
     * package "pkg.Saver". The screen test matches these values in the views and in the Appnext
     * reports.
     */
    private static AppnextAd ad(String title) {
        AppnextAd ad = new AppnextAd();
        ad.adTitle = title;
        ad.adDescription = title + " text";
        ad.buttonText = "Get";
        ad.adPackage = "pkg." + title;
        return ad;
    }

    /**
     * Runs everything queued on the main looper, so work that a load or screen posted there has
     * finished before the test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Either the container or the listener may be null; both cases are exercised below. The native
     * config's title id is what the null-listener test reads back from its own container.
     */
    private void load(String placement, ViewGroup container, AdListener<AdBase> to) {
        AdEvents.getInstance(app).loadAd(app, new AdEvents.AdRequest.Builder(app, placement).setContainer(container)
                .setNativeConfig(new AdViewBuilder(app).setLayoutRes(R.layout.ad_layout_big).setTitleId(R.id.ad_title_text))
                .build(), to);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nativeAdLoadsAndReportsNoFill() {
        // One served ad with two loads: the first gives loaded plus a result with a null payload.
        // The second finds nothing queued and reports code 1 "No Fill" to both onAdFailed and
        // onAdResult.
        AppnextAPI.serve("banner", ad("A"));
        load("banner", null, listener);
        load("banner", null, listener);
        assertEquals(asList("loaded:AppnextNativeAd", "result:1:banner:null",
                "failed:1:No Fill", "result:1:banner:No Fill"), heard);
    }

    @Test
    public void screenShowsNativeInItsContainerAndReportsImpressionAndClick() {
        AppnextAPI.serve("elec_full", ad("Saver"));
        // The activity requests its placement itself during setup, so only idling is needed before
        // the ad appears as the container's single child. The impression is reported on display,
        // while the click report appears only after the child is clicked.
        Activity screen = Robolectric.buildActivity(ElecFullActivity.class).setup().get();
        idle();
        ViewGroup container = screen.findViewById(R.id.naver_banner_area);
        assertEquals(1, container.getChildCount());
        assertEquals("Saver", text(screen, R.id.native_ad_title));
        assertEquals("Saver text", text(screen, R.id.native_ad_body));
        assertEquals("Get", text(screen, R.id.native_ad_call_to_action));
        assertTrue(AppnextAPI.reports().contains("impression:pkg.Saver"));
        container.getChildAt(0).performClick();
        assertTrue(AppnextAPI.reports().contains("click:pkg.Saver"));
    }

    @Test
    public void listLoaderShowsFirstOfItsAdsAndThenReportsNoFill() {
        // Two ads are queued, the screen shows only the first, and a later load still gets No
        // Fill, so the screen's request took both off the queue.
        AppnextAPI.serve("info", ad("One"));
        AppnextAPI.serve("info", ad("Two"));
        Activity screen = Robolectric.buildActivity(BatteryInformationActivity.class).setup().get();
        idle();
        assertEquals("One", text(screen, R.id.native_ad_title));
        load("info", null, listener);
        assertEquals(asList("failed:1:No Fill", "result:1:info:No Fill"), heard);
    }

    @Test
    public void popupIsShownByShowAdAndReportsNoFill() {
        Video.serve("popup");
        // The show request is built before loading and captured by the listener, which calls
        // showAd from inside onAdLoaded. The popup's failure message is "No Ads", unlike the
        // native "No Fill".
        final AdEvents.AdRequest show = new AdEvents.AdRequestBuilder.Builder(app, "popup").build();
        AdEvents.getInstance(app).loadAd(app, new AdEvents.AdRequestBuilder.Builder(app, "popup")
                .setShowAdMark(false).setAutoPlay(false).build(), new AdListener<AdBase>() {
            @Override
            public void onAdLoaded(AdBase ad) {
                AdEvents.showAd(app, ad, show);
            }
        });
        idle();
        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTracking")) {
            // Cuts each tracking line at " ad:", keeping only the event and placement, for example
            // "shown placement:popup".
            tracked.add(item.msg.split(" ad:")[0]);
        }
        assertTrue(tracked.toString(), tracked.containsAll(asList("loaded placement:popup",
                "shown placement:popup", "impression placement:popup", "dismissed placement:popup")));
        load("popup", null, listener);
        assertEquals(asList("failed:1:No Ads", "result:1:popup:No Ads"), heard);
    }

    @Test
    public void nullListenerStillRendersAndUnknownPlacementFails() {
        AppnextAPI.serve("banner", ad("N"));
        FrameLayout container = new FrameLayout(app);
        // With a null listener the ad still renders: the single served ad puts "N" into the
        // container's title view, and the second load leaves it there.
        load("banner", container, null);
        load("banner", container, null);
        assertEquals("N", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
        // The unknown-placement load with a null listener adds nothing to heard. The next one
        // fails with code 2 but reports result source id 0.
        load("nowhere", null, null);
        load("nowhere", null, listener);
        assertEquals(asList("failed:2:No Placement", "result:0:nowhere:No Placement"), heard);
    }

    @Test
    public void requestTimesOutAndDropsTheLateAnswer() {
        final List<String> calls = new ArrayList<>();
        AdCallback<Object> callback = (AdCallback<Object>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdCallback.class}, (proxy, method, args) -> {
                    // Appends the third argument only for calls with more than two arguments, so
                    // onFailed shows as "onFailed:Timeout" and onLoaded shows bare.
                    calls.add(method.getName() + (args != null && args.length > 2 ? ":" + args[2] : ""));
                    return null;
                });
        AdRequestTracker<Object> late = new AdRequestTracker<>();
        AdCallbackWrapper<Object> lateWrapper = new AdCallbackWrapper<>(late, null, callback);
        late.start("late", 1000, lateWrapper, LoggerFactory.getLogger("test"));
        // Calling complete() does not stop the 1000 ms timer. Nothing fires at 999 ms, Timeout
        // fires at exactly 1000 ms, and the onLoaded arriving after it is dropped.
        late.complete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(asList(), calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        lateWrapper.onLoaded("late");
        assertEquals(asList("onFailed:Timeout"), calls);

        AdRequestTracker<Object> inTime = new AdRequestTracker<>();
        AdCallbackWrapper<Object> inTimeWrapper = new AdCallbackWrapper<>(inTime, null, callback);
        inTime.start("inTime", 1000, inTimeWrapper, LoggerFactory.getLogger("test"));
        inTime.complete();
        // Here onLoaded comes before the deadline and is delivered. Idling well past 1000 ms then
        // adds no Timeout.
        inTimeWrapper.onLoaded("inTime");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(asList("onFailed:Timeout", "onLoaded"), calls);
    }
}
