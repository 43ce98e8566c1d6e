/*
 * Drives each reward video unit of AdConfig2 whose adapter name doesn't start with "admob" through
 * its adapter from AdAdapterFactory. One Answers object serves as both the load callback and the
 * ad listener, so every answer lands in one ordered list. start lengthens the SDK's preload expiry
 * and registers the settings' unity placements and maio zones. stop stops any AdServer, clears
 * Networks.REFUSED, Networks.USER_IDS and the customer id, and sets the expiry back to 0. Waits go
 * through runUntil, which runs the main looper every 10 ms until an event starts with a given
 * prefix; the empty prefix matches the first event of any kind.
 */
package com.up.ads.adapter.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.bidding.FBAdBidResponse;
import com.unity3d.ads.UnityAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;

import jp.maio.sdk.android.MaioAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdServer;
import standin.Networks;

/** Each reward video unit of the settings through its adapter from the factory; AdMob's are MediationTest's. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdaptersTest {
    /** Adapter name -> the unit field that carries its id; "" where an empty id has a default. */
    private static final Map<String, String> ID_FIELDS = new HashMap<>();
    /** Networks that take a user id: they receive the customer id. */
    private static final List<String> USER_ID = Arrays.asList("applovin", "chartboost", "ironsource", "mintegral", "sigmob");
    /**
     * Not refused: Chartboost, ironSource and maio keep one SDK state per process, and Oneway and Unity
     * load once per process at init and then refill by themselves, so a refusal can't follow an earlier load.
     */
    private static final List<String> NOT_REFUSED = Arrays.asList("chartboost", "ironsource", "maio", "oneway", "unity");

    static {
        // emptyIdMakesNoLoad calls isEmpty on the lookup, so every reward adapter in the settings
        // needs an entry here. Each name is read through getField, so it must be a public field of
        // AdUnitKey.
        ID_FIELDS.put("adcolony", "zoneTag");
        // emptyIdMakesNoLoad skips the three empty entries: applovin, chartboost and ironsource.
        ID_FIELDS.put("applovin", "");
        ID_FIELDS.put("baidu", "ironTag");
        ID_FIELDS.put("chartboost", "");
        ID_FIELDS.put("facebook", "placeId");
        ID_FIELDS.put("gdt", "subId");
        ID_FIELDS.put("ironsource", "");
        ID_FIELDS.put("maio", "zoneTag");
        ID_FIELDS.put("mintegral", "unitTag");
        ID_FIELDS.put("nend", "nendApiKey");
        ID_FIELDS.put("oneway", "appKey");
        ID_FIELDS.put("playable", "playableTag");
        // The inner Playable adapter reads the same field as playable.
        ID_FIELDS.put("playable_inner", "playableTag");
        ID_FIELDS.put("sigmob", "subId");
        ID_FIELDS.put("tt", "formatTag");
        ID_FIELDS.put("unity", "subId");
        ID_FIELDS.put("vk", "placeId");
        ID_FIELDS.put("vungle", "subId");
    }

    private Activity activity;
    private AdServer server;

    @Before
    public void start() {
        // The SDK's own preload waits an hour, so the loads here are the only ones.
        AdLoadConfig.getInstance().putExpireTime(AdType.INTERSTITIAL, 3600L);
        // Both types get the hour, so no SDK preload of either type answers into these tests.
        AdLoadConfig.getInstance().putExpireTime(AdType.REWARDVIDEO, 3600L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Registers each unity placement and maio zone from the settings, so those networks know
        // the ids the units load.
        for (AdUnitKey key : units()) {
            if (key.adapterName.equals("unity")) {
                UnityAds.PLACEMENTS.add(key.subId); // the game's placements, as its dashboard lists them
            } else if (key.adapterName.equals("maio")) {
                MaioAds.ZONES.add(key.zoneTag); // the media's zones, likewise
            }
        }
    }

    @After
    public void stop() {
        // Only tests that called startServer have a server to stop.
        if (server != null) {
            server.stop();
        }
        Networks.REFUSED.clear();
        Networks.USER_IDS.clear();
        // Clears the customer id, so the next test loads without one.
        UPAdsSdk.setCustomerId(null);
        AdLoadConfig.getInstance().putExpireTime(AdType.INTERSTITIAL, 0L);
        AdLoadConfig.getInstance().putExpireTime(AdType.REWARDVIDEO, 0L);
    }

    @Test
    public void eachAdapterLoadsShowsAndRewards() throws Exception {
        // Units with bidding on send their auction to this server.
        startServer();
        UPAdsSdk.setCustomerId("player-7");
        // The settings must hold exactly 19 non-admob reward units.
        assertEquals(19, units().size());
        for (AdUnitKey key : units()) {
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = load(key, answers);
            // The first answer must be the load, within 500 ticks of about 10 ms.
            assertEquals(key.displayName, Arrays.asList("loaded " + key.getKey()), answers.events);
            assertTrue(key.displayName, adapter.isReady());
            // A successful load leaves a cost time of 0 or more, unlike the -2 of a refusal or the
            // -1 after a reset.
            assertTrue(key.displayName, adapter.getLoadCostTime() >= 0);

            adapter.show();
            // Up to 500 ticks for "closed"; only the first four events are compared.
            runUntil(answers, "closed", 500);
            List<String> shown = Arrays.asList("loaded " + key.getKey(), "opened", "rewarded", "closed");
            // Oneway then fetches its next video by itself, which may answer loaded again.
            assertEquals(key.displayName, shown, answers.events.subList(0, Math.min(shown.size(), answers.events.size())));
            // These networks take a user id, and each must have received the customer id set
            // above.
            if (USER_ID.contains(key.adapterName)) {
                assertEquals(key.displayName, "player-7", Networks.USER_IDS.get(key.adapterName));
            }
            if (key.bidEnabled) {
                // A bidding unit's winning auction is logged under the UPAds tag.
                assertTrue(logged("callauction return win"));
            }
        }
    }

    @Test
    public void refusingNetworkMarksTheLoadFailed() throws Exception {
        for (AdUnitKey key : units()) {
            // These networks keep per-process state, so a refusal here can't follow their earlier
            // loads.
            if (NOT_REFUSED.contains(key.adapterName)) {
                continue;
            }
            // The inner Playable adapter loads through the Playable network too.
            Networks.REFUSED.add(key.adapterName.equals("playable_inner") ? "playable" : key.adapterName);
            // Each unit gets a fresh Answers, so only this load's answers are checked.
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = load(key, answers);
            assertEquals(key.displayName, Arrays.asList("failed " + key.getKey()), answers.events);
            // A refused load leaves a cost time of -2.
            assertEquals(key.displayName, -2, adapter.getLoadCostTime());
            assertFalse(key.displayName, adapter.isReady());
        }
    }

    @Test
    public void emptyIdMakesNoLoad() throws Exception {
        for (AdUnitKey key : units()) {
            // Throws on a missing entry, so a new adapter in the settings needs an entry in
            // ID_FIELDS.
            String field = ID_FIELDS.get(key.adapterName);
            if (field.isEmpty()) {
                continue;
            }
            // Blanks the unit's id field by reflection; the unit stays changed for the rest of the
            // loop.
            AdUnitKey.class.getField(field).set(key, "");
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = create(key, answers);
            // The cost time before the load; it must be unchanged after, so an empty id doesn't
            // even start the timing.
            long cost = adapter.getLoadCostTime();
            adapter.load(answers);
            // 30 ticks, about 300 ms, for any answer at all.
            runUntil(answers, "", 30);
            assertTrue(key.displayName, answers.events.isEmpty());
            assertFalse(key.displayName, adapter.isReady());
            assertEquals(key.displayName, cost, adapter.getLoadCostTime());
        }
    }

    @Test
    public void appLovinWithoutAZoneLoadsTheDefaultAd() throws Exception {
        AdUnitKey key = unit("applovin");
        // A blank zone must still load, with "loaded <key>" as the only answer.
        key.zoneTag = "";
        Answers answers = new Answers();
        assertTrue(load(key, answers).isReady());
        assertEquals(Arrays.asList("loaded " + key.getKey()), answers.events);
    }

    @Test
    public void facebookBidFailsALostAuctionAndResetsItsCostAfterAWin() throws Exception {
        startServer();
        for (AdUnitKey key : units()) {
            if (!key.bidEnabled) {
                continue;
            }
            Answers lost = new Answers();
            // A negative price loses the auction; the finally restores 1.0 even if the load
            // throws.
            FBAdBidResponse.PRICE = -1.0;
            try {
                load(key, lost);
            } finally {
                FBAdBidResponse.PRICE = 1.0;
            }
            // A lost bid answers "failed <key>" and nothing else.
            assertEquals(Arrays.asList("failed " + key.getKey()), lost.events);

            Answers won = new Answers();
            RewardVideoAdapterBase adapter = load(key, won);
            assertEquals(Arrays.asList("loaded " + key.getKey()), won.events);
            // After a reset the cost time reads -1.
            adapter.resetLoadCostTime();
            assertEquals(-1, adapter.getLoadCostTime());
        }
    }

    @Test
    public void aNewAdapterOfAOneListenerNetworkLoadsAfterAShow() throws Exception {
        // After a show the mediation forgets the unit's adapter and loads the unit through a new one.
        for (AdUnitKey key : units()) {
            // Only these three networks are checked here.
            if (!Arrays.asList("ironsource", "maio", "unity").contains(key.adapterName)) {
                continue;
            }
            Answers first = new Answers();
            // Shows the first adapter, then creates a second one for the same unit without closing
            // the first.
            load(key, first).show();
            if (key.adapterName.equals("maio")) {
                // maio tells only the adapter that started it, so the new one loads once the zone is showable again.
                runUntil(first, "closed", 500);
            }
            Answers second = new Answers();
            RewardVideoAdapterBase next = create(key, second);
            next.load(second);
            // Up to 500 ticks for the second adapter's load.
            runUntil(second, "loaded", 500);
            assertTrue(key.displayName + " " + second.events, second.events.contains("loaded " + key.getKey()));
            assertTrue(key.displayName, next.isReady());
        }
    }

    @Test
    public void vkReloadDropsTheEarlierAd() throws Exception {
        AdUnitKey key = unit("vk");
        Answers answers = new Answers();
        RewardVideoAdapterBase adapter = create(key, answers);
        // Two loads back to back on one adapter.
        adapter.load(answers);
        adapter.load(answers);
        runUntil(answers, "loaded", 500);
        // No event starts with "none", so this just runs 20 more ticks, about 200 ms, to let a
        // late second answer arrive.
        runUntil(answers, "none", 20);
        // Only one "loaded" may have come: the second load drops the first ad instead of answering
        // twice.
        assertEquals(Arrays.asList("loaded " + key.getKey()), answers.events);
    }

    /** The settings' reward unit of that adapter. */
    private static AdUnitKey unit(String adapterName) {
        // Returns the first non-admob reward unit with that adapter name.
        for (AdUnitKey key : units()) {
            if (key.adapterName.equals(adapterName)) {
                return key;
            }
        }
        throw new AssertionError("no unit " + adapterName);
    }

    /**
     * Builds a new list on each call, leaving out adapters whose names start with "admob".
     */
    private static List<AdUnitKey> units() {
        List<AdUnitKey> units = new ArrayList<>();
        for (AdUnitKey key : AdConfig2.getInstance().getRewardVideo().getAds()) {
            if (!key.adapterName.startsWith("admob")) {
                units.add(key);
            }
        }
        return units;
    }

    private RewardVideoAdapterBase create(AdUnitKey key, Answers answers) {
        // getType must equal the settings' adapter name.
        RewardVideoAdapterBase adapter = AdAdapterFactory.getFactory(AdType.REWARDVIDEO).createAdapter(activity, key.adapterName);
        assertEquals(key.adapterName, adapter.getType());
        adapter.setConfig(key);
        // Listener only; the caller starts the load, with the same Answers as the callback.
        adapter.setAdListener(answers);
        return adapter;
    }

    /** Creates the unit's adapter and loads it until its first answer. */
    private RewardVideoAdapterBase load(AdUnitKey key, Answers answers) throws InterruptedException {
        RewardVideoAdapterBase adapter = create(key, answers);
        adapter.load(answers);
        // Stops at the first answer of any kind or after 500 ticks, and returns either way;
        // callers assert on the events.
        runUntil(answers, "", 500);
        return adapter;
    }

    /** Runs the main looper (and lets background work run) until an event starting with prefix or ticks x 10 ms. */
    private static void runUntil(Answers answers, String prefix, int ticks) throws InterruptedException {
        // Each tick idles the looper, scans the events and then sleeps 10 ms. Running out of ticks
        // returns silently, and 0 ticks does nothing.
        for (int i = 0; i < ticks; i++) {
            ShadowLooper.idleMainLooper();
            for (String event : answers.events) {
                if (event.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    /** The ad server the Facebook bid's auction goes to; its port may still be held by an earlier run for a moment. */
    private void startServer() throws Exception {
        // Retries every 100 ms on BindException and gives up after the 101st failed start, about
        // 10 seconds.
        server = new AdServer(UPAdsSdk.getSettings());
        for (int i = 0; ; i++) {
            try {
                server.start();
                return;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static boolean logged(String text) {
        // Looks through Robolectric's captured log entries under the tag "UPAds" for a substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UPAds")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** What the adapter reports, in order. */
    private static class Answers implements AdLoadCallback<String>, AdapterListener {
        /**
         * Adapters may answer from other threads while runUntil iterates, so this is a
         * copy-on-write list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onLoaded(String unit) {
            events.add("loaded " + unit);
        }

        @Override
        public void onLoadFailed(String unit, String message) {
            events.add("failed " + unit);
        }

        @Override
        public void onPriceReady(String unit, double price) {
            events.add("price " + unit);
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onRewarded() {
            events.add("rewarded");
        }

        @Override
        public void onAdShowFailed(String message) {
            // Unlike the other events, this one keeps the message.
            events.add("show failed " + message);
        }
    }
}
