/*
 * Robolectric tests that load each kind of ad through AdEvents.loadAd by placement, then check the
 * result and its side effects. These are the views filled in a container, the URLs ServerStandIn
 * recorded, the activities started on the application, and the AdTracking log lines. Loads
 * complete through main-looper callbacks, so each load and each later effect is waited for with
 * await. Ad data is Gson-parsed JSON handed to ServerStandIn or set on the request.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fast.charge.pro.R;
import com.fast.charger.super_.battery.add.AdInterstitialDisplayIoActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The back-end adapters through AdEvents, with ads handed to the ad server and SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdBackEndTest {
    private static final Gson gson = new Gson();
    private Application app;

    /**
     * Collects one load's outcome: the ad from onAdLoaded, the failure message from onAdFailed,
     * and done from onAdResult, which load waits on. The ad and error fields stay null when their
     * callbacks do not run.
     */
    static class Result extends AdListener<AdBase> {
        AdBase ad;
        String error;
        boolean done;

        @Override
        public void onAdLoaded(AdBase ad) {
            this.ad = ad;
        }

        @Override
        public void onAdFailed(AdBase ad, int code, String message, Object extra) {
            error = message;
        }

        @Override
        public void onAdResult(AdBase ad, int source, String slot, Object error) {
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServerStandIn.start();
    }

    /**
     * Polls up to 1000 times with 10 ms pauses, about 10 s in all, idling the main looper each
     * round so posted callbacks run. A condition that is already true returns at once. One still
     * false after the last round fails the test through assertTrue.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private AdEvents.AdRequest request(String placement) {
        return new AdEvents.AdRequest.Builder(app, placement).build();
    }

    /**
     * A native request that renders into the container with the ad_layout_big layout, filling only
     * its title and body views.
     */
    private AdEvents.AdRequest nativeRequest(String placement, FrameLayout container) {
        return new AdEvents.AdRequest.Builder(app, placement).setContainer(container)
                .setNativeConfig(new AdViewBuilder(app).setLayoutRes(R.layout.ad_layout_big)
                        .setTitleId(R.id.ad_title_text).setBodyId(R.id.ad_body_text)).build();
    }

    /**
     * A 1-pixel-high PNG of the given width, so a test can tell which image reached which view
     * from the bitmap width.
     */
    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private Result load(AdEvents.AdRequest request) throws Exception {
        final Result r = new Result();
        AdEvents.getInstance(app).loadAd(app, request, r);
        await(() -> r.done);
        return r;
    }

    /**
     * Counts the recorded request URLs that contain part, iterating a copy of ServerStandIn's
     * list. Each URL counts once, however often part appears in it.
     */
    private static int count(String part) {
        int n = 0;
        for (String url : new ArrayList<>(ServerStandIn.requests())) {
            n += url.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Loads power_setting; returns the title once the cache marks that ad as served. */
    private String loadCached() throws Exception {
        final String title = ((AppnextCachedNativeAd) load(request("power_setting")).ad).getTitle();
        // With no cache entry yet, the loop runs over an empty list and the wait goes on.
        await(() -> {
            AdTokenResponse cached = NativeAdCache.getAd(app, "power_setting");
            for (AppnextAdData ad : cached != null ? cached.getAds() : new ArrayList<AppnextAdData>()) {
                if (title.equals(ad.getTitle()) && ad.getShownTime() > 0) {
                    return true;
                }
            }
            return false;
        });
        return title;
    }

    private String startedUrl() {
        // Takes the next started activity off the shadow application, so successive calls see
        // successive starts; returns null when none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent.getDataString() : null;
    }

    private static List<String> tracked(String event, String placement) {
        List<String> out = new ArrayList<>();
        // Matches the start of the lines TrackedAdListener writes: the event name, then "
        // placement:", then the placement.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTracking")) {
            if (item.msg.startsWith(event + " placement:" + placement)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void cachedNativeRendersServedAdReportsAndOpensItsLink() throws Exception {
        ServerStandIn.serveNative(gson.fromJson("{title:'Cached',description:'Body',packageName:'com.c',"
                + "iconUrl:'http://cdn.example/icon.png',imageUrl:'http://cdn.example/wide.png',"
                + "clickUrl:'http://track.example/click?id=c',linkUrl:'http://shop.example/c'}", AppnextAdData.class));
        // The icon and the image are served as 1- and 3-pixel-wide PNGs, which the width checks
        // below tell apart.
        ServerStandIn.serveFile("http://cdn.example/icon.png", png(1));
        ServerStandIn.serveFile("http://cdn.example/wide.png", png(3));
        FrameLayout container = new FrameLayout(app);
        Result r = load(new AdEvents.AdRequest.Builder(app, "disconnect_s1").setContainer(container)
                .setNativeConfig(new AdViewBuilder(app).setLayoutRes(R.layout.ad_layout_big).setTitleId(R.id.ad_title_text)
                        .setIconId(R.id.ad_icon_view).setImageId(R.id.ad_image_view)).build());
        assertNull(r.error);
        TextView title = container.findViewById(R.id.ad_title_text);
        assertEquals("Cached", title.getText().toString());
        // the icon goes to the icon view and the wide image to the cover
        final ImageView icon = container.findViewById(R.id.ad_icon_view);
        final ImageView cover = container.findViewById(R.id.ad_image_view);
        await(() -> icon.getDrawable() != null && cover.getDrawable() != null);
        assertEquals(1, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        assertEquals(3, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        // The tracking clickUrl is requested exactly once while the ad is displayed, before any
        // tap.
        await(() -> count("track.example/click?id=c") == 1);

        // The inflated ad is the container's first child; a tap on it opens linkUrl, not the
        // tracking URL.
        container.getChildAt(0).performClick();
        assertEquals("http://shop.example/c", startedUrl());

        // The one served ad is used up, so the next load on this placement finds nothing.
        Result none = load(request("disconnect_s1"));
        assertNull(none.ad);
        assertEquals(AdConstants.STATUS_NO_ADS, none.error);
    }

    @Test
    public void cachedNativeServesEachUsableCachedAdOnceUntilTheCacheExpires() throws Exception {
        for (String json : new String[]{"{title:'Own',packageName:'" + app.getPackageName() + "'}",
                "{title:'B',packageName:'com.b'}", "{title:'C',packageName:'com.c'}"}) {
            ServerStandIn.serveNative(gson.fromJson(json, AppnextAdData.class));
        }
        // Baseline of power_setting requests already recorded, so the checks below count only this
        // test's requests.
        int requests = count("show_mode=power_setting");
        String first = loadCached();
        String second = loadCached();
        // installed app skipped, each ad served once, the second from the cache
        assertNotEquals("Own", first);
        assertNotEquals("Own", second);
        assertNotEquals(first, second);
        assertEquals(requests + 1, count("show_mode=power_setting"));
        assertEquals(AdConstants.STATUS_NO_ADS, load(request("power_setting")).error);

        ServerStandIn.serveNative(gson.fromJson("{title:'D',packageName:'com.d'}", AppnextAdData.class));
        ServerStandIn.serveNative(gson.fromJson("{title:'E',packageName:'com.e'}", AppnextAdData.class));
        loadCached();
        // past cacheTimeout (30 min) the unused cached ad is not served: the server is asked
        NativeAdCache.saveLoadTime(app, "power_setting", System.currentTimeMillis() - 1800001);
        // 1,800,001 ms is 30 minutes plus 1 ms, just past the timeout.
        assertEquals(AdConstants.STATUS_NO_ADS, load(request("power_setting")).error);
        // Three more requests since the first batch: the empty load, the D and E load, and this
        // load after expiry.
        assertEquals(requests + 4, count("show_mode=power_setting"));
    }

    @Test
    public void linkAdLoadsItsUrlAndOpensItOnClick() throws Exception {
        AdEvents.AdRequest request = request("home_entrance");
        request.adData = gson.fromJson("{clickUrl:'http://shop.example/link'}", AdData.class);
        Result r = load(request);
        ((AdAdapterBase) r.ad).handleClick();
        assertEquals("http://shop.example/link", startedUrl());
        assertEquals("url is empty", load(request("home_entrance")).error);
    }

    @Test
    public void houseNativeRendersAndHidesForBlacklistedApps() throws Exception {
        FrameLayout container = new FrameLayout(app);
        AdEvents.AdRequest request = nativeRequest("restore", container);
        // The blacklist names a package that is not installed, so the ad still loads.
        request.adData = gson.fromJson("{title:'House',clickUrl:'http://shop.example/h',blacklist:['com.none']}", AdData.class);
        assertNotNull(load(request).ad);
        assertEquals("House", ((TextView) container.findViewById(R.id.ad_title_text)).getText().toString());
        container.getChildAt(0).performClick();
        assertEquals("http://shop.example/h", startedUrl());

        // Listing this app's own package in the blacklist makes the load fail with "BlackList".
        request.adData = gson.fromJson("{title:'House',blacklist:['" + app.getPackageName() + "']}", AdData.class);
        assertEquals("BlackList", load(request).error);
        assertEquals(AdConstants.MSG_NO_AD_DATA, load(request("restore")).error);
    }

    @Test
    public void houseNativeWithApkLoadsOnceDownloadedAndInstallsOnClick() throws Exception {
        // Marks the active network as connected Wi-Fi before the first load.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServerStandIn.serveFile("http://cdn.example/house.apk", new byte[]{'P', 'K'});
        FrameLayout container = new FrameLayout(app);
        AdEvents.AdRequest request = nativeRequest("restore", container);
        request.adData = gson.fromJson("{title:'Apk',apk:{url:'http://cdn.example/house.apk',name:'house'}}", AdData.class);
        // The first load fails with "NotReady" while the apk is fetched; the test then waits for
        // house.apk in the cache directory.
        assertEquals("NotReady", load(request).error);
        final File apk = new File(app.getCacheDir(), "house.apk");
        await(() -> apk.exists());

        // Once the file exists, the same request loads. A tap then starts an install intent for
        // that file with the package-archive MIME type.
        assertNotNull(load(request).ad);
        container.getChildAt(0).performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void fullscreenLoadsWhenTheSdkHasAnAdAndShowsIt() throws Exception {
        AdEvents.AdRequest request = request("back_int");
        // Before AdSdk.serve there is no ad for back_int, so the load fails with "NotAvailable".
        assertEquals("NotAvailable", load(request).error);

        AdSdk.serve("back_int");
        shadowOf(Looper.getMainLooper()).idle();
        Result r = load(request);
        assertNotNull(r.ad);
        AdEvents.showAd(app, r.ad, request);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the ad logs a shown line and exactly one dismissed line for back_int.
        assertFalse(tracked("shown", "back_int").isEmpty());
        assertEquals(1, tracked("dismissed", "back_int").size());
        // the one ad is used up
        assertEquals("NotAvailable", load(request).error);
    }

    @Test
    public void fullscreenFailsWithoutTheSdkLibrary() throws Exception {
        // A child-first loader for com.ads classes that refuses com.ads.AdSdk. It defines its own
        // copies of the other com.ads classes from the parent's class files and leaves every other
        // name to the parent. FullscreenAdLoader therefore runs with no AdSdk class to find.
        ClassLoader noSdk = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals("com.ads.AdSdk")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.startsWith("com.ads.")) {
                    return super.loadClass(name, resolve);
                }
                // Returns a class this loader has already defined, since defining the same name
                // twice would throw a LinkageError.
                Class<?> c = findLoadedClass(name);
                if (c != null) {
                    return c;
                }
                // A class file the parent cannot find yields a null stream, and the exception that
                // follows is turned into ClassNotFoundException by the catch.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] b = in.readAllBytes();
                    return defineClass(name, b, 0, b.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // The callback must implement this loader's copy of AdCallback, which is a different class
        // from the test's own; that is why a proxy and reflection are used.
        Class<?> callbackType = noSdk.loadClass("com.ads.AdCallback");
        final List<Object[]> failures = new ArrayList<>();
        Object callback = Proxy.newProxyInstance(noSdk, new Class<?>[]{callbackType}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only onFailed calls are recorded, with their args in AdCallback order: source,
                // error code, message, error.
                if (method.getName().equals("onFailed")) {
                    failures.add(args);
                }
                return null;
            }
        });
        Object loader = noSdk.loadClass("com.ads.FullscreenAdLoader").getDeclaredConstructor().newInstance();
        loader.getClass().getMethod("loadAd", Context.class, java.util.Map.class, callbackType)
                .invoke(loader, app, new HashMap<String, Object>(), callback);
        // There is exactly one failure, with code 6 and MSG_SDK_MISSING as its message.
        assertEquals(1, failures.size());
        assertEquals(6, failures.get(0)[1]);
        assertEquals(AdConstants.MSG_SDK_MISSING, failures.get(0)[2]);
    }

    @Test
    public void interstitialShowsFetchedAdAndReportsImpressionClickAndDismiss() throws Exception {
        AdEvents.AdRequest request = request("lock_float");
        assertEquals(AdConstants.STATUS_NO_ADS, load(request).error);

        ServerStandIn.serveInterstitial(gson.fromJson("{id:'i1',creative:{tracking:{"
                + "impressionUrl:'http://track.example/imp?id=i1',clickUrl:'http://shop.example/i1'}}}", AdItem.class));
        Result r = load(request);
        // showAd starts AdInterstitialDisplayIoActivity. The test takes that intent and drives the
        // screen through create, start and resume with setup.
        AdEvents.showAd(app, r.ad, request);
        Intent shown = shadowOf(app).getNextStartedActivity();
        ActivityController<AdInterstitialDisplayIoActivity> screen =
                Robolectric.buildActivity(AdInterstitialDisplayIoActivity.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the ad requests the impression URL once and logs one impression line for
        // lock_float.
        await(() -> count("track.example/imp?id=i1") == 1);
        assertEquals(1, tracked("impression", "lock_float").size());

        // A tap on the image reports the click and finishes the screen, so destroying it
        // afterwards reports the dismiss.
        screen.get().findViewById(R.id.interstitial_image).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap opens the creative's clickUrl, and clicked and dismissed are each logged once.
        assertEquals("http://shop.example/i1", startedUrl());
        assertEquals(1, tracked("clicked", "lock_float").size());
        assertEquals(1, tracked("dismissed", "lock_float").size());
    }
}
