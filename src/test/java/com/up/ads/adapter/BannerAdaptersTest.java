/*
 * Checks the banner adapters that AdAdapterFactory builds for the banner units in AdConfig2's
 * settings, under Robolectric with a fresh Activity and the foreign zone. Each test first clears
 * Networks.REFUSED so no refusal is left over from another test. The first test loads each listed
 * adapter, waits through InterstitialAdaptersTest.waitFor for "loaded", clicks its view and
 * compares the event set with the expected one. The second test loads the gdt and vk adapters
 * twice, keeps both views, destroys the adapter and then clicks the views, expecting only the two
 * load answers in order.
 */
package com.up.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.banner.BannerAdapterBase;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.preload.request.AdConfig2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Networks;

@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    /** The banner adapters of this issue, true where the adapter listens for clicks. */
    private static final Map<String, Boolean> CLICKS = Map.of("amazon", false, "applovin", true, "baidu", true,
            "facebook", true, "gdt", true, "vk", true);

    private Activity activity;
    /**
     * Callbacks can add from other threads while waitFor reads, so this uses a copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        // A network left refused by an earlier test would make its load answer "failed" here.
        Networks.REFUSED.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
    }

    @Test
    public void eachAdapterLoadsAViewAndReportsItsClick() throws Exception {
        // Collects each adapter met, so the last assertion fails if the settings lack a banner
        // unit for any CLICKS entry.
        Set<String> names = new HashSet<>();
        for (AdUnitKey unit : AdConfig2.getInstance().getBanner().getAds()) {
            // Banner units of other adapters in the settings are skipped.
            if (!CLICKS.containsKey(unit.adapterName)) {
                continue;
            }
            events.clear();
            BannerAdapterBase adapter = AdAdapterFactory.getFactory(AdType.BANNER).createAdapter(activity, unit.adapterName);
            assertNotNull(unit.adapterName, adapter);
            // The adapter's platform name must match the name the settings use for it.
            assertEquals(unit.adapterName, adapter.getPlatformName());
            adapter.setConfig(unit);
            adapter.setClickListener(() -> events.add("clicked"));
            adapter.load(new BannerCallback() {
                public void onLoaded() { events.add("loaded"); }
                public void onFailed(String message) { events.add("failed"); }
            });
            // Up to 3000 ms, checked every 10 ms with the main looper run on each step.
            boolean loaded = InterstitialAdaptersTest.waitFor(() -> events.contains("loaded"), 3000);
            assertTrue(unit.adapterName + " " + events, loaded);
            assertTrue(adapter.hasLoaded());

            View view = adapter.getView();
            // The Baidu banner sits in a container the adapter makes.
            (unit.adapterName.equals("baidu") ? ((ViewGroup) view).getChildAt(0) : view).performClick();
            // Short wait; for an adapter that doesn't listen for clicks it simply runs out after
            // 100 ms, and the set stays {"loaded"}.
            InterstitialAdaptersTest.waitFor(() -> events.contains("clicked"), 100);
            Set<String> expected = new HashSet<>(Arrays.asList("loaded"));
            if (CLICKS.get(unit.adapterName)) {
                expected.add("clicked");
            }
            // Compared as sets, so the order of "loaded" and "clicked" is ignored and a repeated
            // event counts once.
            assertEquals(unit.adapterName, expected, new HashSet<>(events));
            adapter.destroy();
            names.add(unit.adapterName);
        }
        assertEquals(CLICKS.keySet(), names);
    }

    @Test
    public void aReloadAnswersItsOwnCallerAndDestroyReleasesTheViews() throws Exception {
        for (AdUnitKey unit : AdConfig2.getInstance().getBanner().getAds()) {
            // Only the gdt and vk units are reloaded here.
            if (!unit.adapterName.equals("gdt") && !unit.adapterName.equals("vk")) {
                continue;
            }
            events.clear();
            BannerAdapterBase adapter = AdAdapterFactory.getFactory(AdType.BANNER).createAdapter(activity, unit.adapterName);
            adapter.setConfig(unit);
            adapter.setClickListener(() -> events.add("clicked"));
            List<View> views = new ArrayList<>();
            // The same adapter loads twice, and each callback tags its events with its own caller,
            // so an answer sent to the wrong caller shows in the text.
            for (String caller : new String[]{"first", "second"}) {
                adapter.load(new BannerCallback() {
                    public void onLoaded() { events.add(caller + " loaded"); }
                    public void onFailed(String message) { events.add(caller + " failed"); }
                });
                // Waits until the events hold one more entry than the views collected so far,
                // which is this load's answer, then keeps the view the adapter gives after it.
                InterstitialAdaptersTest.waitFor(() -> events.size() == views.size() + 1, 3000);
                views.add(adapter.getView());
            }
            // Destroys before the clicks, so the click listener must no longer fire from either
            // view.
            adapter.destroy();
            for (View view : views) {
                view.performClick();
            }
            // Waits up to 100 ms for any third event, such as a stray click or a late load answer.
            InterstitialAdaptersTest.waitFor(() -> events.size() > 2, 100);
            // Exact list: one answer per caller, in load order, and no "clicked".
            assertEquals(unit.adapterName, Arrays.asList("first loaded", "second loaded"), events);
        }
    }
}
