/*
 * Tests house ads and their cache: resumable downloads through DownQueue, the AdQueue of image
 * loads, weight-based picking of inner interstitial entries, the inner interstitial screen, and
 * icon ads driven through the Unity bridge BaseProxy. Setup blocks until the images named in the
 * settings are in the cache, so tests can treat them as ready. Callbacks append short strings to
 * the shared heard list, which tests poll through Bridges.waitFor and compare as a whole. Teardown
 * marks the activity resumed again in AppStateMonitor, because one test pauses it, and then stops
 * the server.
 */
package com.up.ads.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up.ads.R;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdAdapterEntry;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.interstitial.adapters.InnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.cache.loader.queue.ad.AdQueue;
import com.up.ads.cache.loader.queue.ad.AdQueueListener;
import com.up.ads.cache.loader.queue.ad.LoadRequest;
import com.up.ads.cache.support.lifecycle.AppStateMonitor;
import com.up.ads.cache.support.storage.CacheUtils;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.InterstitialAd2;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.unity.BaseProxy;
import com.up.ads.unity.Bridges;
import com.up.ads.unity.PolyProxyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private AdServer server;
    /**
     * Synchronized, because download and queue callbacks can append from other threads while the
     * test thread reads the size.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /** The server runs before the SDK starts, which fetches the settings' house and icon images. */
    @Before
    public void start() throws Exception {
        server = Bridges.startServer();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        final JSONObject house = UPAdsSdk.getSettings().getJSONArray("house").getJSONObject(0);
        final String icon = UPAdsSdk.getSettings().getJSONArray("icons").getJSONObject(0).getString("image");
        // Four images must be cached: the first house entry's portrait, landscape and play images,
        // and the first icon's image.
        Bridges.waitFor(() -> CacheUtils.isCached(house.optString("portraitImage")) && CacheUtils.isCached(house.optString("landscapeImage"))
                && CacheUtils.isCached(house.optString("playImage")) && CacheUtils.isCached(icon));
    }

    @After
    public void stop() {
        // AppStateMonitor is a shared instance. Resetting it here keeps a paused state from one
        // test from holding back queues in later tests.
        AppStateMonitor.getInstance().setResumed(activity, true);
        server.stop();
    }

    @Test
    public void aStoppedDownloadResumesFromItsRecord() throws Exception {
        String url = UPAdsSdk.getSettings().getString("server") + "/images/house_portrait.png?resume";
        File target = CacheFileUtils.getFile(url);
        // The first download is expected to stop after 40 bytes and fail, leaving those bytes in
        // the .part file.
        server.cutAt = 40;
        download(url, target);
        Bridges.waitFor(() -> heard.size() == 1);
        assertTrue(heard.get(0), heard.get(0).startsWith("failed"));
        assertEquals(40, new File(target + ".part").length());
        // The .part.info record survives the failure; the second download to the same target
        // resumes from it.
        assertTrue(new File(target + ".part.info").exists());

        download(url, target);
        Bridges.waitFor(() -> heard.size() == 2);
        assertEquals("success", heard.get(1));
        // The finished file must match the server's image byte for byte, so the resumed part
        // joined the first 40 bytes correctly.
        assertArrayEquals(Files.readAllBytes(new File(AdServer.IMAGES, "house_portrait.png").toPath()), Files.readAllBytes(target.toPath()));
        assertFalse(new File(target + ".part.info").exists());
        // The server must have seen a range request starting at 40 and ending at the last byte.
        // For a 1000-byte image that reads bytes=40-999.
        assertTrue(server.images.toString(), server.images.contains("/images/house_portrait.png bytes=40-" + (target.length() - 1)));
    }

    @Test
    public void theQueueReportsReadyAndFailedAfterItsRetryAndWaitsInTheBackground() throws Exception {
        String cached = UPAdsSdk.getSettings().getJSONArray("icons").getJSONObject(0).getString("image");
        String missing = UPAdsSdk.getSettings().getString("server") + "/images/none.png";
        AdQueue queue = new AdQueue();
        queue.setListener(new AdQueueListener() {
            // Ties the queue's activity to the app being in the foreground, which the pause and
            // resume at the end of the test rely on.
            @Override
            public boolean isActive() {
                return AppStateMonitor.getInstance().isForeground();
            }

            @Override
            public void onRequestFinished(LoadRequest request, boolean loaded) {
                // Entries read "ready [url]" or "failed [url]", with " retried" added when the
                // request is on its retry.
                heard.add((loaded ? "ready " : "failed ") + request.units + (request.isRetrying() ? " retried" : ""));
            }
        });
        queue.addAds(Collections.singletonList(cached));
        Bridges.waitFor(() -> heard.size() == 1);
        queue.addAds(Collections.singletonList(missing));
        Bridges.waitFor(() -> heard.size() == 2);
        // The missing image is reported only once, already marked retried, so the failure is
        // reported after the retry.
        assertEquals("[ready [" + cached + "], failed [" + missing + "] retried]", heard.toString());
        // For the missing image the server saw a one-byte range request, bytes=0-0.
        assertTrue(server.images.contains("/images/none.png bytes=0-0"));

        controller.pause();
        queue.addAds(Collections.singletonList(cached));
        // Twenty passes give about 400 ms on both clocks. While paused, nothing new may be
        // reported.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(2, heard.size());
        controller.resume();
        // Resuming lets the held request finish and report.
        Bridges.waitFor(() -> heard.size() == 3);
    }

    @Test
    public void aQueueWithoutAListenerWorksItsRequestsOff() throws Exception {
        AdQueue queue = new AdQueue();
        queue.addAds(Collections.singletonList(UPAdsSdk.getSettings().getString("server") + "/images/none.png"));
        // With no listener, both a failing and a cached request must still leave the queue empty.
        Bridges.waitFor(() -> queue.sizeLocked() == 0);
        queue.addAds(Collections.singletonList(UPAdsSdk.getSettings().getJSONArray("icons").getJSONObject(0).getString("image")));
        Bridges.waitFor(() -> queue.sizeLocked() == 0);
    }

    @Test
    public void aHouseAdIsPickedByItsWeight() {
        // The config's list is edited in place, so a copy is kept and restored in finally for
        // later tests.
        ArrayList<AdAdapterEntry> entries = AdLoadConfig.getInstance().getAdapters();
        List<AdAdapterEntry> settings = new ArrayList<>(entries);
        // never keeps its default weight, while always gets weight 1. Loading must pick always.
        AdAdapterEntry never = new AdAdapterEntry();
        AdAdapterEntry always = new AdAdapterEntry();
        always.weight = 1;
        entries.clear();
        entries.addAll(Arrays.asList(never, always));
        try {
            InnerInterstitialAd ad = new InnerInterstitialAd(activity);
            ad.load();
            assertSame(always, ad.getAdInfo());
            ad.release();
        } finally {
            entries.clear();
            entries.addAll(settings);
        }
    }

    @Test
    public void anInnerInterstitialLoadsShowsCountsDownAndReportsCloseAndClick() throws Exception {
        final InterstitialAd2 pause = AdConfig2.getInstance().getInterstitial("pause");
        // Waits until the pause placement's preload strategy offers an inner interstitial adapter,
        // meaning its config has been read.
        Bridges.waitFor(() -> AdFactory.getFactoryFor(pause).getAdapter(activity, "pause", false) instanceof InnerInterstitialAdapter);

        // A separate adapter from the interstitial factory, set up with the placement's first
        // unit, so the test owns its listener.
        InnerInterstitialAdapter adapter = AdAdapterFactory.getFactory(AdType.INTERSTITIAL).createAdapter(activity, AdPlatform.INNER.getName());
        adapter.setConfig(pause.getAds().get(0));
        adapter.setAdListener(new AdapterListener() {
            @Override
            public void onAdOpened() {
                heard.add("opened");
            }

            @Override
            public void onAdClicked() {
                heard.add("clicked");
            }

            @Override
            public void onAdClosed() {
                heard.add("closed");
            }

            @Override
            public void onRewarded() {
                heard.add("rewarded");
            }

            @Override
            public void onAdShowFailed(String message) {
                heard.add("show failed");
            }
        });
        adapter.load(new AdLoadCallback<String>() {
            @Override
            public void onLoaded(String unit) {
                heard.add("loaded " + unit);
            }

            @Override
            public void onLoadFailed(String unit, String message) {
                heard.add("load failed " + message);
            }

            @Override
            public void onPriceReady(String unit, double price) {
            }
        });
        // Ready is asserted right after load with no wait, so this load is expected to finish
        // within the call.
        assertTrue(adapter.isReady());
        adapter.show();
        // Robolectric only records the started intent. The ad activity is built by hand from it so
        // the test can reach its views.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        UPInnerInterstitialAdActivity ad = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
        android.widget.TextView countdown = ad.findViewById(R.id.ad_inner_close_text);
        View close = ad.findViewById(R.id.ad_inner_close);
        // The countdown starts at "3" with the close button hidden. After 3 seconds of fake time
        // they swap.
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        ad.findViewById(R.id.ad_inner_play).performClick();
        JSONObject house = UPAdsSdk.getSettings().getJSONArray("house").getJSONObject(0);
        // Tapping play opens the house entry's clickUrl, and the click is reported to the server
        // as /click?house=housegame.
        assertEquals(house.getString("clickUrl"), shadowOf(ad).getNextStartedActivity().getDataString());
        Bridges.waitFor(() -> server.clicks.contains("/click?house=housegame"));
        close.performClick();
        assertTrue(ad.isFinishing());
        // The adapter reports load, open, click and close in that order, and no reward for this
        // interstitial.
        assertEquals("[loaded inner_pause, opened, clicked, closed]", heard.toString());
    }

    @Test
    public void anIconIsShownAndRemovedThroughTheBridge() throws Exception {
        // Messages the bridge would send to Unity are recorded as "name adId".
        BaseProxy.bindSDKWithPolyProxyCallback(activity, 0, new PolyProxyCallback() {
            @Override
            public void invokeUnitySendMessage(String name, String message, String adId) {
                heard.add(name + " " + adId);
            }
        });
        // Traced from the assertion below, width 20, height 10, left 5, top 7 and scale 2 give
        // 40x20 at 10,14. Each value is multiplied by the last number.
        BaseProxy.showIconAd(20.0, 10.0, 5.0, 7.0, 2.0, "main");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is taken as the last view added to the activity's content.
        View icon = content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals("40x20 at 10,14", params.width + "x" + params.height + " at " + params.leftMargin + "," + params.topMargin);
        icon.performClick();
        JSONArray icons = UPAdsSdk.getSettings().getJSONArray("icons");
        assertEquals(icons.getJSONObject(0).getString("clickUrl"), shadowOf(activity).getNextStartedActivity().getDataString());

        BaseProxy.removeIconAd("main");
        // An unknown placement gets icon_ad_did_fail rather than an icon.
        BaseProxy.showIconAd(20, 10, 0, 0, 1, "unknown");
        idle();
        // After removal the icon view is detached from its parent.
        assertNull(icon.getParent());
        assertEquals("[icon_ad_did_show main, icon_ad_did_click main, icon_ad_did_fail unknown]", heard.toString());
    }

    private void download(String url, File target) {
        DownQueue.getInstance().download(url, target, new DownQueue.DownCallback() {
            @Override
            public void onReceive(long downloadedSize, long totalSize, long speed) {
            }

            @Override
            public void onDownFail(Exception e, int errorCode, ResQuest request) {
                // The entry starts with "failed", which the resume test checks, and carries the
                // error code and the exception text.
                heard.add("failed " + errorCode + " " + e);
            }

            @Override
            public void onDownSuccess(ResQuest request) {
                heard.add("success");
            }
        });
    }

    /** Runs the main looper's due tasks and lets 20 ms pass, on the (fake) clock and for real. */
    private static void idle() throws InterruptedException {
        // Advancing the fake clock runs timers posted to the main looper, while the real sleep
        // lets background threads move on.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }
}
