/*
 * Loads, shows and clicks an interstitial adapter for each unit of the settings' "networks"
 * placement. Each adapter comes from AdAdapterFactory and gets its unit and a listener before it
 * loads, and every callback writes into one events list. waitFor polls by running the main looper
 * every 10 ms, and BannerAdaptersTest uses it too. click raises a click through a static entry for
 * chartboost and ironsource, and through any performClick() on the adapter's own fields. After
 * each test FBAdBidResponse.PRICE goes back to 1.0, since the bidding test changes it.
 */
package com.up.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.facebook.bidding.FBAdBidResponse;
import com.ironsource.mediationsdk.IronSource;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.adapter.interstitial.adapters.BaseInterstitialAdapter;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.request.AdConfig2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AdServer;
import standin.Networks;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    /** The adapters of the settings' "networks" placement, true where the stand-in can raise a click. */
    private static final Map<String, Boolean> CLICKS = Map.of("amazon", false, "applovin", true, "chartboost", true,
            "facebook", true, "gdt", true, "ironsource", true, "nend", true, "playable", true, "playable_inner", true, "tt", true);

    private Activity activity;
    /**
     * Callbacks may add from other threads while the test polls, hence the copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        // Clears refusals so every network answers loads normally.
        Networks.REFUSED.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The foreign zone is the setting these adapter loads run under.
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @After
    public void stop() {
        // Restores the bid price even when the facebook test fails midway.
        FBAdBidResponse.PRICE = 1.0;
    }

    /**
     * Tries at most millis / 10 times, e.g. 3000 gives 300 steps of 10 ms, and stops early once
     * the condition holds. A final idle and check follow, so a condition met during the last step
     * still counts. Below 10 ms there are no steps, only that final check.
     */
    static boolean waitFor(BooleanSupplier condition, int millis) throws InterruptedException {
        // The condition is tested before each step, so a condition that is already true costs no
        // sleep.
        for (int i = 0; i < millis / 10 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    private AdUnitKey unit(String name) {
        // Returns the first unit of the placement with that adapter name; tests below change
        // fields of the unit it returns before loading.
        for (AdUnitKey unit : AdConfig2.getInstance().getInterstitial("networks").getAds()) {
            if (unit.adapterName.equals(name)) {
                return unit;
            }
        }
        // A missing unit fails the test and names the adapter.
        throw new AssertionError("no unit " + name);
    }

    private BaseInterstitialAdapter load(AdUnitKey unit) {
        BaseInterstitialAdapter adapter = AdAdapterFactory.getFactory(AdType.INTERSTITIAL).createAdapter(activity, unit.adapterName);
        assertNotNull(unit.adapterName, adapter);
        // getType must equal the settings' adapter name.
        assertEquals(unit.adapterName, adapter.getType());
        adapter.setConfig(unit);
        adapter.setAdListener(new AdapterListener() {
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onRewarded() { events.add("rewarded"); }
            public void onAdShowFailed(String message) { events.add("show failed"); }
        });
        // Load answers carry the unit key, so events read e.g. "loaded <key>" and the tests look
        // for that exact text.
        adapter.load(new AdLoadCallback<String>() {
            public void onLoaded(String key) { events.add("loaded " + key); }
            public void onLoadFailed(String key, String message) { events.add("failed " + key); }
            public void onPriceReady(String key, double price) { events.add("price " + key); }
        });
        return adapter;
    }

    /** A click through the stand-in: the network's static entry, or performClick() of the adapter's ad object. */
    private static void click(BaseInterstitialAdapter adapter, AdUnitKey unit) throws Exception {
        // Chartboost clicks go through its tag and ironSource clicks through the unit's subId.
        if (unit.adapterName.equals("chartboost")) {
            Chartboost.performClickInterstitial(unit.chartboostTag);
        } else if (unit.adapterName.equals("ironsource")) {
            IronSource.performClickInterstitial(unit.subId);
        }
        // Only fields declared on the adapter's own class are looked at, not inherited ones.
        // getMethod finds public methods only, and a null field or a value without performClick is
        // passed over.
        for (Field field : adapter.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(adapter);
            try {
                if (value != null) {
                    value.getClass().getMethod("performClick").invoke(value);
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
    }

    @Test
    public void eachAdapterLoadsShowsAndReportsOpenClickClose() throws Exception {
        Set<String> names = new HashSet<>();
        // Every unit of the placement is tested, with no filter.
        for (AdUnitKey unit : AdConfig2.getInstance().getInterstitial("networks").getAds()) {
            events.clear();
            BaseInterstitialAdapter adapter = load(unit);
            // Up to 3 seconds for this unit's own load answer.
            boolean loaded = waitFor(() -> events.contains("loaded " + unit.getKey()), 3000);
            assertTrue(unit.adapterName + " " + events, loaded);
            assertTrue(unit.adapterName, adapter.isReady());

            adapter.show();
            // Clicks right after show, so the click lands while the ad is open.
            click(adapter, unit);
            // The expected answers are the load, opened and closed, plus clicked where CLICKS says
            // a click can be raised.
            Set<String> expected = new HashSet<>(Arrays.asList("loaded " + unit.getKey(), "opened", "closed"));
            if (CLICKS.get(unit.adapterName)) {
                expected.add("clicked");
            }
            // Waits up to 1 second for the answers to match exactly, then asserts, so a mismatch
            // reports the events that came.
            waitFor(() -> new HashSet<>(events).equals(expected), 1000);
            assertEquals(unit.adapterName, expected, new HashSet<>(events));
            // A shown ad is used up (the Nend adapter keeps its board).
            if (!unit.adapterName.equals("nend")) {
                assertFalse(unit.adapterName, adapter.isReady());
            }
            names.add(unit.adapterName);
        }
        // Fails if the placement lacks any adapter named in CLICKS or holds one that isn't in it.
        assertEquals(CLICKS.keySet(), names);
    }

    @Test
    public void anEmptyIdMakesNoLoad() throws Exception {
        AdUnitKey unit = unit("gdt");
        // A blank id on the gdt unit.
        unit.subId = "";
        BaseInterstitialAdapter adapter = load(unit);
        // Gives 300 ms for any answer; none may come, not even "failed".
        waitFor(() -> !events.isEmpty(), 300);
        assertEquals(new ArrayList<String>(), events);
        assertFalse(adapter.isReady());
    }

    @Test
    public void appLovinWithoutAZoneLoadsTheDefaultAd() throws Exception {
        AdUnitKey unit = unit("applovin");
        // A blank zone still loads, as the test name says, through the default ad.
        unit.zoneTag = "";
        BaseInterstitialAdapter adapter = load(unit);
        assertTrue(events.toString(), waitFor(() -> events.contains("loaded " + unit.getKey()), 3000));
        assertTrue(adapter.isReady());
    }

    @Test
    public void facebookBidsThroughTheAuctionAndLoadsOnlyAWin() throws Exception {
        // The facebook bid's auction goes to this server, built from the SDK's settings; the
        // finally stops it whatever fails.
        AdServer server = new AdServer(UPAdsSdk.getSettings());
        server.start();
        try {
            AdUnitKey unit = unit("facebook");
            // The unit must have bidding on, or the price below would not matter.
            assertTrue(unit.bidEnabled);
            // A negative price loses the auction: the only answer is "failed <key>" and the
            // adapter is not ready.
            FBAdBidResponse.PRICE = -1.0;
            BaseInterstitialAdapter lost = load(unit);
            waitFor(() -> !events.isEmpty(), 1000);
            assertEquals(Arrays.asList("failed " + unit.getKey()), events);
            assertFalse(lost.isReady());
            events.clear();

            // With a price of 2.0 the bid wins and the same unit loads.
            FBAdBidResponse.PRICE = 2.0;
            BaseInterstitialAdapter won = load(unit);
            assertTrue(waitFor(() -> events.contains("loaded " + unit.getKey()), 3000));
            assertTrue(won.isReady());
        } finally {
            server.stop();
        }
    }
}
