/*
 * Drives PolyProxy's static methods the way a Unity game would, and checks the messages the bridge
 * sends back through UnityPlayer.received. Before each test, Bridges.reset clears static SDK
 * state, a UnityPlayerActivity is built, and iniSDKByZone starts the SDK with game object "Ads"
 * and method "OnAdMessage", which every expected message names. Asynchronous results are awaited
 * with Bridges.waitFor and waitForMessage, which advance the Robolectric main looper. Timed
 * behaviour such as banner refresh is driven by moving that looper's clock. Only the report test
 * starts an AdServer, and stop shuts it down afterwards.
 */
package com.up.ads.unity;

import static com.up.ads.unity.Bridges.waitFor;
import static com.up.ads.unity.Bridges.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.ParallelRequestStrategy;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.ui.AdDebugActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.AdServer;
import standin.Networks;

/** Each job of the Unity bridge, as a Unity game calls it; the game's messages are UnityPlayer.received. */
@RunWith(RobolectricTestRunner.class)
public class PolyProxyTest {
    /**
     * A static list shared across tests. It is cleared before the SDK starts, so messages sent
     * during start, such as the first interstitial_didload, are kept.
     */
    private static final List<String> received = UnityPlayer.received;
    private UnityPlayerActivity activity;
    private AdServer server;

    @Before
    public void start() throws Exception {
        // Without this, an ad or strategy loaded by an earlier test would make readiness checks
        // pass too early.
        Bridges.reset();
        received.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // After a zone 0 start, UPAdsSdk.sIsIpForeign is set, as the first test checks.
        assertEquals("---- unity iniAndroidSDK(0) Susscess-----", PolyProxy.iniSDKByZone("Ads", "OnAdMessage", 0));
    }

    @After
    public void stop() {
        // Null in every test except the report test.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Rebuilds the exact text recorded for one message. For example, ("interstitial_didload",
     * "loaded", "level_end") gives
     * Ads.OnAdMessage({"objectName":"interstitial_didload","functionName":"loaded","message":"level_end"}).
     */
    private static String message(String name, String text, String adId) {
        return "Ads.OnAdMessage({\"objectName\":\"" + name + "\",\"functionName\":\"" + text + "\",\"message\":\"" + adId + "\"})";
    }

    @Test
    public void startFindsTheUnityPlayerAndStartsTheSdk() {
        // The activity built in start is the one the SDK and all three PolyProxy getters return.
        assertSame(activity, UPAdsSdk.getContext());
        assertSame(activity, PolyProxy.getActivity());
        assertTrue(PolyProxy.isUnityGame());
        assertSame(activity, PolyProxy.getCurrentActivity());
        // The engine type is 11 until setGameEngineType overrides it.
        assertEquals(11, PolyProxy.getGameEngineType());
        PolyProxy.setGameEngineType(3);
        assertEquals(3, PolyProxy.getGameEngineType());
        assertTrue(UPAdsSdk.sIsIpForeign);
        // Starting again without a zone still succeeds, but reports (2).
        assertEquals("---- unity iniAndroidSDK(2) Susscess-----", PolyProxy.iniSDK("Ads", "OnAdMessage"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void europeanUserAndPrivacyConsent() {
        PolyProxy.isEuropeanUnionUser("Ads", "OnAdMessage");
        assertEquals(0, PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.notifyAccessPrivacyInfoStatus("Ads", "OnAdMessage");
        // The first idle shows the dialog that notify posted, so there is a button to click. The
        // second idle lets the click's handling finish before the status is read.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.updateAccessPrivacyInfoStatus(2);
        assertEquals(2, PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.notifyAccessPrivacyInfoStatus("Ads", "OnAdMessage");
        // There is one message from the European check, then the consent message after the click,
        // then the refusal message from the notify made at status 2. No message is expected for
        // the dialog itself.
        assertEquals("[" + message("user_is_european_union", "finished", "")
                + ", " + message("accepte_access_privacy_information", "User consent", "")
                + ", " + message("define_access_privacy_information", "User refusal to authorize", "") + "]", received.toString());
    }

    @Test
    public void customerIdReachesARewardNetworkAndAbtConfigAnswers() {
        Networks.USER_IDS.clear();
        PolyProxy.setCustomerId("player-7");
        // Builds and loads only the applovin reward units directly from the config, outside the
        // load strategies, so the customer id travels through a plain adapter load.
        for (AdUnitKey unit : AdConfig2.getInstance().getRewardVideo().getAds()) {
            if (unit.adapterName.equals("applovin")) {
                AdAdapterBase adapter = AdAdapterFactory.getFactory(AdType.REWARDVIDEO).createAdapter(activity, unit.adapterName);
                adapter.setConfig(unit);
                adapter.load(null);
            }
        }
        // Runs the posted load, which records the user id under the network name.
        ShadowLooper.idleMainLooper();
        assertEquals("player-7", Networks.USER_IDS.get("applovin"));
        // With the array ["new","vip"], level_end answers interstitial false. With an empty JSON
        // it answers true with every 2. An unknown placement answers "{}".
        PolyProxy.initAbtConfigJson("0", false, 0, "+", "f", 1, "{\"array\":[\"new\",\"vip\"]}");
        assertEquals("{\"interstitial\":false}", PolyProxy.getAbtConfig("level_end"));
        PolyProxy.initAbtConfigJson("0", false, 0, "+", "f", 1, "");
        assertEquals("{\"interstitial\":true,\"every\":2}", PolyProxy.getAbtConfig("level_end"));
        assertEquals("{}", PolyProxy.getAbtConfig("unknown"));
    }

    @Test
    public void interstitialLoadsShowsAndIsCapped() throws Exception {
        PolyProxy.setInterstitialCallbackAt("level_end");
        // The didload for level_end arrives after its callback is set.
        waitForMessage(received, message("interstitial_didload", "loaded", "level_end"));
        assertTrue(PolyProxy.isInterstitialReady("level_end"));
        assertFalse(PolyProxy.isInterstitialReady("nowhere"));
        // A game shows after the start's request batch is over, so the close's load starts its own.
        Field requesting = ParallelRequestStrategy.class.getDeclaredField("requesting");
        // requesting is private, so it is read by reflection from the strategy that AdFactory
        // holds for level_end's config.
        requesting.setAccessible(true);
        Object strategy = AdFactory.getFactoryFor(AdConfig2.getInstance().getInterstitial("level_end"));
        waitFor(() -> !((AtomicBoolean) requesting.get(strategy)).get());
        // Leaves only the messages from the two shows onward for the ordered check below.
        received.clear();
        PolyProxy.showInterstitial("level_end");
        // An unknown placement fails at once with its name in the text. In the list, its didfail
        // comes ahead of level_end's didshow.
        PolyProxy.showInterstitial("nowhere");
        // This second didload is the reload after the close, which is the last message expected.
        waitForMessage(received, message("interstitial_didload", "loaded", "level_end"));
        assertEquals("[" + message("interstitial_didfail", "unknown placement nowhere", "nowhere")
                + ", " + message("interstitial_didshow", "shown", "level_end")
                + ", " + message("interstitial_didclose", "closed", "level_end")
                + ", " + message("interstitial_didload", "loaded", "level_end") + "]", received.toString());

        // After the show recorded above, a session limit of 1 refuses the next check, so this show
        // fails with a frequency cap message instead of showing.
        AdConfig2.getInstance().getInterstitial("level_end").getFrequencyCap().setSessionLimit(1);
        PolyProxy.showInterstitial("level_end");
        waitForMessage(received, message("interstitial_didfail", "frequency cap of level_end", "level_end"));
    }

    @Test
    public void rewardVideoLoadsAndRewards() throws Exception {
        PolyProxy.setRewardVideoLoadCallback();
        // The load message is tagged "reward", while the show messages carry the placement given
        // to showRewardVideo.
        waitForMessage(received, message("reward_didload", "loaded", "reward"));
        assertTrue(PolyProxy.isRewardReady());
        received.clear();
        PolyProxy.showRewardVideo("coins");
        // Close is the last of the three messages, so waiting for it means show and given have
        // arrived.
        waitForMessage(received, "reward_didclose");
        assertEquals("[" + message("reward_didshow", "shown", "coins") + ", " + message("reward_didgiven", "rewarded", "coins")
                + ", " + message("reward_didclose", "closed", "coins") + "]", received.toString());
    }

    @Test
    public void reportsReachTheAdServerWhileReportIsOn() throws Exception {
        server = Bridges.startServer();
        // Report is off by default; putting "report" into the SDK settings switches it on.
        assertFalse(PolyProxy.isReportOnlineEnable());
        PolyProxy.reportRDShowDid("coins");
        UPAdsSdk.getSettings().put("report", true);
        assertTrue(PolyProxy.isReportOnlineEnable());
        PolyProxy.reportIvokePluginMethodSend("showInterstitial");
        PolyProxy.reportIvokePluginMethodReceive("didshow");
        PolyProxy.reportILShowDid("level_end", "il");
        PolyProxy.reportILClick("level_end", "il");
        PolyProxy.reportILClose("level_end", "il");
        for (String job : new String[]{"ShowDid", "RewardClick", "RewardClose", "RewardCancel", "RewardGiven"}) {
            // Calls reportRDShowDid, reportRDRewardClick, reportRDRewardClose,
            // reportRDRewardCancel and reportRDRewardGiven by name, each with "coins".
            PolyProxy.class.getMethod("reportRD" + job, String.class).invoke(null, "coins");
        }
        // The first two entries are report lines written as direction:text; the other eight are
        // event names, one for each call above. containsAll ignores order and any extra entries.
        String[] names = {"send:showInterstitial", "receive:didshow", "interstitial_show_did", "interstitial_click", "interstitial_close",
                "reward_show_did", "reward_click", "reward_close", "reward_cancel", "reward_given"};
        // Delivery to the server is asynchronous, so the lists are polled until every name is
        // there.
        waitFor(() -> received(server).containsAll(Arrays.asList(names)));
    }

    /** The report lines ("direction:text") and event names the server received. */
    private static List<String> received(AdServer server) throws Exception {
        List<String> received = new ArrayList<>();
        for (org.json.JSONObject report : server.reports) {
            // Reports are added before events, so send:showInterstitial appears ahead of any event
            // name.
            received.add(report.getString("direction") + ":" + report.getString("text"));
        }
        for (org.json.JSONObject event : server.events) {
            received.add(event.getString("name"));
        }
        return received;
    }

    /**
     * Finds a banner container among the direct children of the content view by exact gravity, so
     * TOP does not match TOP|CENTER_HORIZONTAL. It returns null when there is none, which the
     * removal check relies on.
     */
    private FrameLayout banner(int gravity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity == gravity) {
                return (FrameLayout) child;
            }
        }
        return null;
    }

    @Test
    public void bannersShowHideRefreshFollowFocusAndGo() throws Exception {
        // The padding must be set before the show for the top container to carry it.
        PolyProxy.setTopBannerTopPadding(24);
        PolyProxy.showTopBanner("main");
        PolyProxy.showBottomBanner("main");
        // Once the bottom banner's message has arrived, the top one must already be in the list.
        waitForMessage(received, message("banner_didshow", "bottom", "main"));
        assertTrue(received.contains(message("banner_didshow", "top", "main")));
        assertEquals(24, banner(Gravity.TOP).getPaddingTop());
        // The bottom container holds exactly one child view.
        assertEquals(1, banner(Gravity.BOTTOM).getChildCount());

        PolyProxy.hideBottomBanner();
        PolyProxy.hideTopBanner();
        PolyProxy.showTopBanner("main");
        ShadowLooper.idleMainLooper();
        // Showing top again after hiding both makes only the top container visible; the bottom
        // stays GONE.
        assertEquals(View.VISIBLE, banner(Gravity.TOP).getVisibility());
        assertEquals(View.GONE, banner(Gravity.BOTTOM).getVisibility());
        received.clear();
        int interval = AdConfig2.getInstance().getBanner().getIntervalSeconds();
        // One refresh interval on the looper clock brings exactly one new didshow, for the visible
        // top banner only.
        ShadowLooper.idleMainLooper(interval, TimeUnit.SECONDS);
        assertEquals("[" + message("banner_didshow", "top", "main") + "]", received.toString());

        PolyProxy.onApplicationFocus(false);
        assertFalse(AppFocusState.isAppFocus);
        ShadowLooper.idleMainLooper(interval, TimeUnit.SECONDS);
        // Without focus, another interval passes and no refresh message is added.
        assertEquals(1, received.size());
        PolyProxy.onApplicationFocus(true);
        assertTrue(AppFocusState.isAppFocus);
        ShadowLooper.idleMainLooper(interval, TimeUnit.SECONDS);
        // Splitting by the event name gives one more piece than the number of times it occurs.
        // With two occurrences the text splits into 3 pieces, so 3 - 1 = 2.
        assertEquals(2, received.toString().split("banner_didshow").length - 1);

        PolyProxy.removeBanner("main");
        ShadowLooper.idleMainLooper();
        // removeBanner takes both containers out of the content view, not only the visible one.
        assertEquals(null, banner(Gravity.TOP));
        assertEquals(null, banner(Gravity.BOTTOM));
        PolyProxy.setApplicationDefaultFoucus(false);
        assertFalse(AppFocusState.isAppFocus);
    }

    @Test
    public void focusAndManualLoadReloadAndDebugScreensList() throws Exception {
        Bridges.reset(); // forgets what the start loaded
        // The reset undoes what the start loaded, so level_end is no longer ready.
        assertFalse(PolyProxy.isInterstitialReady("level_end"));
        // Regaining focus starts a load, and that load makes level_end ready.
        PolyProxy.onApplicationFocus(true);
        waitFor(() -> PolyProxy.isInterstitialReady("level_end"));
        Bridges.reset();
        // The second reset also clears the stored activity, so it is given again before the manual
        // load of reward and interstitial ads.
        PolyProxy.setActivity(activity);
        PolyProxy.loadAnroidAdsByManual();
        waitFor(() -> PolyProxy.isRewardReady() && PolyProxy.isInterstitialReady("level_end"));
        PolyProxy.showInterstitialDebugActivity();
        PolyProxy.showVideoDebugActivity();
        ShadowLooper.idleMainLooper();
        int rewardUnits = AdConfig2.getInstance().getRewardVideo().getAds().size();
        // The interstitial screen is expected to list every ad unit key that is not a reward unit.
        // For example, with 3 reward units among 8 keys, the counts are 3 and 5.
        int[] units = {rewardUnits, AdConfig2.getInstance().getAdUnitKeys().size() - rewardUnits};
        for (String type : new String[]{"REWARDVIDEO", "INTERSTITIAL"}) {
            // Intents are taken in the order the activities were started, so the loop must list
            // REWARDVIDEO first, matching the call order above.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(type, intent.getStringExtra(AdDebugActivity.EXTRA_AD_TYPE));
            AdDebugActivity screen = Robolectric.buildActivity(AdDebugActivity.class, intent).setup().get();
            ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(units[type.equals("REWARDVIDEO") ? 0 : 1], list.getAdapter().getCount());
            boolean anyReady = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A row ends with "): ready" for a loaded unit. After the manual load, at least
                // one row on each screen must end that way.
                anyReady |= list.getAdapter().getItem(i).toString().endsWith("): ready");
            }
            assertTrue(anyReady);
        }
    }
}
