package com.up.ads.adapter.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Networks;

@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersPart2Test {
    /** Adapter name, and the network name its stand-in refuses by. */
    private static final String[][] ADAPTERS = {{"nend", "nend"}, {"oneway", "oneway"}, {"playable", "playable"},
            {"playable_inner", "playable"}, {"sigmob", "sigmob"}, {"tt", "tt"}, {"unity", "unity"}, {"vk", "vk"}, {"vungle", "vungle"}};

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        // The SDK's own preload waits an hour, so the loads here are the only ones.
        AdLoadConfig.getInstance().putExpireTime(AdType.INTERSTITIAL, 3600L);
        AdLoadConfig.getInstance().putExpireTime(AdType.REWARDVIDEO, 3600L);
        UPAdsSdk.init(Robolectric.buildActivity(Activity.class).setup().get(), UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @After
    public void stop() {
        Networks.REFUSED.clear();
        AdLoadConfig.getInstance().putExpireTime(AdType.INTERSTITIAL, 0L);
        AdLoadConfig.getInstance().putExpireTime(AdType.REWARDVIDEO, 0L);
    }

    @Test
    public void eachAdapterLoadsAndShowsWithReward() throws Exception {
        for (String[] row : ADAPTERS) {
            RewardVideoAdapterBase adapter = create(row[0], unit(row[0]));
            load(adapter);
            assertEquals(row[0], "[loaded " + unit(row[0]).getKey() + "]", events.toString());
            assertTrue(row[0], adapter.isReady());
            assertTrue(row[0], adapter.getLoadCostTime() >= 0);

            events.clear();
            adapter.setAdListener(new Recorder());
            adapter.show();
            await("closed");
            // Oneway then fetches its next video by itself, which may answer loaded again.
            assertTrue(row[0] + " " + events, events.toString().startsWith("[opened, rewarded, closed"));
            events.clear();
        }
    }

    @Test
    public void aRefusingNetworkMarksTheLoadFailed() throws Exception {
        // Oneway and Unity load once per process at init and then refill by themselves, so only
        // the networks that request on every load are refused here.
        for (String[] row : ADAPTERS) {
            if (row[0].equals("oneway") || row[0].equals("unity")) {
                continue;
            }
            Networks.REFUSED.add(row[1]);
            RewardVideoAdapterBase adapter = create(row[0], unit(row[0]));
            load(adapter);
            Networks.REFUSED.clear();
            assertTrue(row[0] + " " + events, events.get(0).startsWith("failed"));
            assertEquals(row[0], -2, adapter.getLoadCostTime());
            assertFalse(row[0], adapter.isReady());
            events.clear();
        }
    }

    @Test
    public void anEmptyIdMakesNoLoad() throws Exception {
        for (String[] row : ADAPTERS) {
            AdUnitKey empty = new AdUnitKey(AdType.REWARDVIDEO);
            empty.adapterName = row[0];
            RewardVideoAdapterBase adapter = create(row[0], empty);
            long cost = adapter.getLoadCostTime();
            adapter.load(new Loads());
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            assertEquals(row[0], "[]", events.toString());
            assertEquals(row[0], cost, adapter.getLoadCostTime());
        }
    }

    private static AdUnitKey unit(String name) {
        for (AdUnitKey key : AdConfig2.getInstance().getRewardVideo().getAds()) {
            if (key.adapterName.equals(name)) {
                return key;
            }
        }
        throw new AssertionError("no unit for " + name);
    }

    private static RewardVideoAdapterBase create(String name, AdUnitKey key) {
        RewardVideoAdapterBase adapter = AdAdapterFactory.getFactory(AdType.REWARDVIDEO).createAdapter(UPAdsSdk.getContext(), name);
        assertEquals(name, adapter.getType());
        adapter.setConfig(key);
        if (key.subId != null && name.equals("unity")) {
            UnityAds.PLACEMENTS.add(key.subId);
        }
        return adapter;
    }

    private void load(RewardVideoAdapterBase adapter) throws InterruptedException {
        adapter.load(new Loads());
        await("");
    }

    /** Runs the main looper until an event starting with that text arrives, for up to 5 s. */
    private void await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (String event : events) {
                if (event.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " event, got " + events);
    }

    private class Loads implements AdLoadCallback<String> {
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
    }

    private class Recorder implements AdapterListener {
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
