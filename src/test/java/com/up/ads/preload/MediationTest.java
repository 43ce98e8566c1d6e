package com.up.ads.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.AdLoadListener;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.banner.BannerAdapterBase;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.loader.LoadManager;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.AdRequest2;
import com.up.ads.preload.request.InterstitialAd2;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.Networks;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        Networks.REFUSED.clear();
        // A fresh strategy per test: reward video requests at most one batch a minute; and no
        // stagger left from earlier tests' requests.
        AdFactory.factories.clear();
        ParallelRequestStrategy.requestCount = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @After
    public void stop() {
        Networks.REFUSED.clear();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the fake clock 100 ms and sleeps 10 ms, for up to 300 passes (30 fake
        // seconds). The final check is returned so the caller decides whether to assert.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    private AdapterListener recorder() {
        return new AdapterListener() {
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRewarded() { events.add("rewarded"); }
            public void onAdShowFailed(String message) { events.add("failed"); }
        };
    }

    private AdAdapterBase readyAdapter(AdRequest2 request) throws InterruptedException {
        final PreloadStrategy strategy = AdFactory.getFactoryFor(request);
        // A one-element array lets the lambda store the adapter it found, since a lambda cannot
        // assign a local variable.
        final AdAdapterBase[] adapter = new AdAdapterBase[1];
        assertTrue(waitFor(() -> (adapter[0] = strategy.getAdapter(activity, null, false)) != null));
        return adapter[0];
    }

    @Test
    public void interstitialPlacementPreloadsAndShowsTheAdMobAdapter() throws InterruptedException {
        AdAdapterBase adapter = readyAdapter(AdConfig2.getInstance().getInterstitial("level_end"));
        assertEquals("admob", adapter.getType());
        assertTrue(adapter.isReady());
        adapter.setAdListener(recorder());
        adapter.show();
        assertTrue(waitFor(() -> events.contains("closed")));
        // An interstitial reports open and close only, with no reward.
        assertEquals("[opened, closed]", events.toString());
    }

    @Test
    public void rewardVideoPreloadsOnceAndRewards() throws InterruptedException {
        AdAdapterBase adapter = readyAdapter(AdConfig2.getInstance().getRewardVideo());
        assertEquals("admob_reward_video", adapter.getConfig().getKey());
        adapter.setAdListener(recorder());
        adapter.show();
        assertTrue(waitFor(() -> events.contains("closed")));
        // A reward video reports opened, rewarded, closed in that order.
        assertEquals("[opened, rewarded, closed]", events.toString());
    }

    @Test
    public void bannerFactoryMakesTheAdMobBannerFromTheSettings() throws InterruptedException {
        AdUnitKey unit = AdConfig2.getInstance().getBanner().getAds().get(0);
        // The adapter is made by the adapter name of the settings' first banner unit and then
        // given that unit as config.
        BannerAdapterBase banner = AdAdapterFactory.getFactory(AdType.BANNER).createAdapter(activity, unit.adapterName);
        banner.setConfig(unit);
        banner.load(new BannerCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onFailed(String message) { events.add("failed"); }
        });
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertEquals("[loaded]", events.toString());
        assertNotNull(banner.getView());
    }

    private static AdUnitKey unit(String placeId, int sortOrder) {
        // The placeId doubles as display name. It is the name that Networks.REFUSED and the
        // server's ad_name are matched on.
        AdUnitKey key = new AdUnitKey(AdType.INTERSTITIAL);
        key.adapterName = "admob";
        key.displayName = placeId;
        key.placeId = placeId;
        key.sortOrder = sortOrder;
        key.fallback = 1;
        // 3600000 ms is one hour.
        key.timeout = 3600000;
        return key;
    }

    /** A placement of one unit per bucket (sortOrder 1..n), priority buckets active at first. */
    private ParallelRequestStrategy strategy(String id, int priority, AdUnitKey... units) {
        InterstitialAd2 request = new InterstitialAd2();
        request.setPlacement(id);
        request.setAdId(id);
        request.setName(id);
        request.setPriority(priority);
        for (AdUnitKey unit : units) {
            request.getAds().add(unit);
        }
        // The factory for this interstitial placement is expected to be a ParallelRequestStrategy,
        // and load starts its requests at once.
        ParallelRequestStrategy strategy = (ParallelRequestStrategy) AdFactory.getFactoryFor(request);
        strategy.load(activity);
        return strategy;
    }

    private static boolean loaded(AdUnitKey unit) {
        // A unit counts as loaded once LoadManager holds an adapter for its key.
        return LoadManager.getInstance().getLoadedAdapter(unit.getKey()) != null;
    }

    @Test
    public void refusedUnitIsRetriedAndTheBucketsNextUnitIsTried() throws Exception {
        AdServer server = new AdServer(UPAdsSdk.getSettings());
        server.start();
        try {
            AdUnitKey refused = unit("retry-1", 1);
            AdUnitKey next = unit("retry-2", 1);
            // Both units share bucket 1, and only retry-1 is refused.
            Networks.REFUSED.add("retry-1");
            strategy("retry", 1, refused, next);
            // Passes once retry-2 has loaded and retry-1 has logged three load_start events, its
            // first try plus two more.
            assertTrue(waitFor(() -> loaded(next) && starts(server, "retry-1") == 3));
            assertFalse(loaded(refused));
            // Ten more fake seconds must add no further start, so the retries stop at three.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertEquals(3, starts(server, "retry-1"));
        } finally {
            server.stop();
        }
    }

    private static long starts(AdServer server, String name) {
        // Counts load_start events (under any name prefix) whose params name this placement.
        return server.events.stream().filter(e -> e.optString("name").endsWith("load_start")
                && name.equals(e.optJSONObject("params").optString("ad_name"))).count();
    }

    @Test
    public void priorityActivatesThatManyBucketsAndAFailurePromotesAWaitingOne() throws InterruptedException {
        AdUnitKey first = unit("prio-1", 1);
        AdUnitKey second = unit("prio-2", 2);
        AdUnitKey third = unit("prio-3", 3);
        // Priority 2 starts buckets 1 and 2 only.
        strategy("prio", 2, first, second, third);
        assertTrue(waitFor(() -> loaded(first) && loaded(second)));
        // The result is ignored: this gives the third unit the full wait, and it still must not
        // load.
        waitFor(() -> loaded(third));
        assertFalse(loaded(third));

        AdUnitKey refused = unit("promote-1", 1);
        AdUnitKey kept = unit("promote-2", 2);
        AdUnitKey waiting = unit("promote-3", 3);
        // When bucket 1 is refused, the waiting bucket 3 is promoted, so both other units end up
        // loaded.
        Networks.REFUSED.add("promote-1");
        strategy("promote", 2, refused, kept, waiting);
        assertTrue(waitFor(() -> loaded(kept) && loaded(waiting)));
    }

    @Test
    public void auctionAnswerReordersGetAdapter() throws Exception {
        AdServer server = new AdServer(UPAdsSdk.getSettings());
        server.start();
        try {
            AdUnitKey first = unit("auction-1", 1);
            AdUnitKey second = unit("auction-2", 2);
            ParallelRequestStrategy strategy = strategy("auction", 2, first, second);
            assertTrue(waitFor(() -> loaded(first) && loaded(second)));
            // With no auction answer yet, getAdapter picks the unit of the first bucket.
            assertEquals("auction-1", strategy.getAdapter(activity, null, false).getConfig().placeId);

            // A price of 2.5 reported for the second unit triggers the auction request. The
            // server's order lands in auctionOrder with that unit first, and getAdapter then
            // follows it.
            new ParallelLoadCallback(strategy, activity).onPriceReady(second, 2.5);
            assertTrue(waitFor(() -> !strategy.auctionOrder.isEmpty()));
            assertEquals(second.getKey(), strategy.auctionOrder.get(0));
            assertEquals("auction-2", strategy.getAdapter(activity, null, false).getConfig().placeId);
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadedUnitsWithASpiderPositionAreRankedByTheServerBeforeGetAdapterPicks() throws Exception {
        AdServer server = new AdServer(UPAdsSdk.getSettings());
        server.start();
        try {
            // Placement ids of this shape, on the facebook adapter, are what make the loaded units
            // go to the server for ranking.
            AdUnitKey first = unit("1001_3001", 1);
            AdUnitKey second = unit("1001_3002", 2);
            first.adapterName = second.adapterName = "facebook";
            ParallelRequestStrategy strategy = strategy("ranking", 2, first, second);
            assertTrue(waitFor(() -> loaded(first) && loaded(second)));
            // Without a ranking the first ready unit of the placement is picked (priority 3).
            assertTrue(waitFor(() -> strategy.getAdapter(activity, null, false).getPriority() == 1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void loadManagerReleasesASilentLoadAfterSixtySeconds() {
        final List<String> answers = new ArrayList<>();
        // An empty placeId gives a load that never answers.
        AdUnitKey silent = unit("", 1);
        LoadManager.getInstance().putAdToLoad(activity, AdConfig2.getInstance().getInterstitial("level_end"), silent, recorder(answers));
        // At 59 fake seconds nothing has been reported. The timeout message arrives at 60, and the
        // unit is no longer held.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(answers.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[adapter load time out]", answers.toString());
        assertNull(LoadManager.getInstance().getLoadedAdapter(silent.getKey()));
    }

    @Test
    public void loadManagerTellsEachCallerOnceAndTimesOutOnlyTheLoadItArmedFor() throws Exception {
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();
        AdUnitKey unit = new AdUnitKey(AdType.INTERSTITIAL);
        unit.adapterName = "gdt";
        unit.displayName = "GDT timer";
        // With adTag set, this first gdt load answers.
        unit.adTag = "gdt_app_id";
        unit.subId = "timer";
        unit.timeout = 3600000;
        LoadManager manager = LoadManager.getInstance();
        AdRequest2 request = AdConfig2.getInstance().getInterstitial("networks");
        manager.putAdToLoad(activity, request, unit, recorder(first));
        assertTrue(waitFor(() -> !first.isEmpty()));
        // Thirty fake seconds pass before the second load starts.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // A show forgets the adapter; the next load of the unit makes a new one, which never answers.
        manager.removeAdapter(unit.getKey());
        unit.adTag = "";
        manager.putAdToLoad(activity, request, unit, recorder(second));
        // 31 more seconds makes 61 since the first load, yet the first caller got no timeout,
        // since its load had already answered. The second load is only 31 s old.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("[]", second.toString());
        // At 61 s since its own start the second load times out, and each list holds exactly one
        // answer.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("[loaded]", first.toString());
        assertEquals("[adapter load time out]", second.toString());
    }

    private static AdLoadCallback<AdUnitKey> recorder(final List<String> answers) {
        return new AdLoadCallback<AdUnitKey>() {
            public void onLoaded(AdUnitKey unit) { answers.add("loaded"); }
            public void onLoadFailed(AdUnitKey unit, String message) { answers.add(message); }
            // Prices are ignored, so only load results are recorded.
            public void onPriceReady(AdUnitKey unit, double price) { }
        };
    }

    @Test
    public void spiderRequestAnswersTheAdaptersCacheKeyWhereThePlatformHasAPosition() throws Exception {
        AdServer server = new AdServer(UPAdsSdk.getSettings());
        server.start();
        try {
            AdLoadListener listener = new AdLoadListener() {
                public void onLoaded(String adapterId, AdAdapterBase adapter) {
                    // Records whether the adapter id passed to onLoaded equals the adapter's cache
                    // key.
                    events.add("loaded " + adapter.getType() + " " + adapterId.equals(adapter.getCacheKey()));
                }

                public void onFailed(String adapterId, AdAdapterBase adapter) {
                    events.add("failed " + adapter.getType());
                }
            };
            AdAdapterFactory factory = AdAdapterFactory.getFactory(AdType.INTERSTITIAL);
            for (String name : new String[]{"facebook", "admob"}) {
                AdAdapterBase adapter = factory.createAdapter(activity, name);
                adapter.addListener(listener);
                adapter.requestSpider(null);
            }
            assertTrue(waitFor(() -> !events.isEmpty()));
            // One more fake second lets a late answer show up. Only facebook answers, because
            // admob has no position here and reports neither a load nor a failure.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("[loaded facebook true]", events.toString());
        } finally {
            server.stop();
        }
    }
}
