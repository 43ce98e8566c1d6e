package com.up.ads.adapter.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;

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

/** AdColony, AppLovin, Baidu, Chartboost, Facebook (direct and bidding), GDT, ironSource, maio, Mintegral. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersPart1Test {
    /** Adapter name -> the unit field that carries its id; "" where an empty id has a default. */
    private static final Map<String, String> ID_FIELDS = new HashMap<>();
    /** Networks whose stand-in has no reward event. */
    private static final List<String> NO_REWARD = Arrays.asList("adcolony", "applovin", "chartboost");
    /** Networks that take a user id: they receive the customer id. */
    private static final List<String> USER_ID = Arrays.asList("applovin", "chartboost", "ironsource", "mintegral");
    /** Networks that keep one SDK state per process, so a refusal can't follow an earlier load. */
    private static final List<String> PROCESS_WIDE = Arrays.asList("chartboost", "ironsource", "maio");

    static {
        ID_FIELDS.put("adcolony", "zoneTag");
        ID_FIELDS.put("applovin", "");
        ID_FIELDS.put("baidu", "ironTag");
        ID_FIELDS.put("chartboost", "");
        ID_FIELDS.put("facebook", "placeId");
        ID_FIELDS.put("gdt", "subId");
        ID_FIELDS.put("ironsource", "");
        ID_FIELDS.put("maio", "zoneTag");
        ID_FIELDS.put("mintegral", "unitTag");
    }

    private Activity activity;
    private AdServer server;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        Networks.REFUSED.clear();
        Networks.USER_IDS.clear();
        UPAdsSdk.setCustomerId(null);
    }

    /** The ad server the Facebook bid's auction goes to; its port may still be held by an earlier run for a moment. */
    private void startServer() throws Exception {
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

    private static List<AdUnitKey> units() {
        List<AdUnitKey> units = new ArrayList<>();
        for (AdUnitKey key : AdConfig2.getInstance().getRewardVideo().getAds()) {
            if (ID_FIELDS.containsKey(key.adapterName)) {
                units.add(key);
            }
        }
        return units;
    }

    private RewardVideoAdapterBase adapter(AdUnitKey key, Answers answers) {
        RewardVideoAdapterBase adapter = AdAdapterFactory.getFactory(AdType.REWARDVIDEO).createAdapter(activity, key.adapterName);
        adapter.setConfig(key);
        adapter.setAdListener(answers);
        adapter.load(answers);
        return adapter;
    }

    /** Runs the main looper (and lets background work run) until the event arrived or ticks x 10 ms passed. */
    private static void waitFor(Answers answers, String event, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks && !answers.events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachAdapterLoadsShowsAndRewards() throws Exception {
        startServer();
        UPAdsSdk.setCustomerId("player-7");
        List<AdUnitKey> units = units();
        assertEquals(10, units.size());
        for (AdUnitKey key : units) {
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = adapter(key, answers);
            assertEquals(key.adapterName, adapter.getType());
            waitFor(answers, "loaded " + key.getKey(), 500);
            assertTrue(key.displayName, adapter.isReady());
            assertTrue(key.displayName, adapter.getLoadCostTime() >= 0);

            adapter.show();
            waitFor(answers, "closed", 500);
            List<String> shown = NO_REWARD.contains(key.adapterName)
                    ? Arrays.asList("loaded " + key.getKey(), "opened", "closed")
                    : Arrays.asList("loaded " + key.getKey(), "opened", "rewarded", "closed");
            assertEquals(key.displayName, shown, answers.events.subList(0, Math.min(shown.size(), answers.events.size())));
            if (USER_ID.contains(key.adapterName)) {
                assertEquals(key.displayName, "player-7", Networks.USER_IDS.get(key.adapterName));
            }
            if (key.bidEnabled) {
                assertTrue(logged("callauction return win"));
            }
        }
    }

    @Test
    public void refusingNetworkMarksTheLoadFailed() throws Exception {
        for (AdUnitKey key : units()) {
            if (PROCESS_WIDE.contains(key.adapterName)) {
                continue;
            }
            Networks.REFUSED.add(key.adapterName);
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = adapter(key, answers);
            waitFor(answers, "failed " + key.getKey(), 500);
            assertEquals(key.displayName, Arrays.asList("failed " + key.getKey()), answers.events);
            assertEquals(key.displayName, -2, adapter.getLoadCostTime());
            assertFalse(key.displayName, adapter.isReady());
        }
    }

    @Test
    public void emptyIdMakesNoLoad() throws Exception {
        for (AdUnitKey key : units()) {
            String field = ID_FIELDS.get(key.adapterName);
            if (field.isEmpty()) {
                continue;
            }
            AdUnitKey.class.getField(field).set(key, "");
            Answers answers = new Answers();
            RewardVideoAdapterBase adapter = adapter(key, answers);
            waitFor(answers, "none", 30);
            assertTrue(key.displayName, answers.events.isEmpty());
            assertFalse(key.displayName, adapter.isReady());
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UPAds")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** What the adapter reports, in order. */
    private static class Answers implements AdLoadCallback<String>, AdapterListener {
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
            events.add("show failed " + message);
        }
    }
}
