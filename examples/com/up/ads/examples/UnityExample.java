/*
 * Runs a Robolectric test that plays through a Unity game's calls to PolyProxy's static methods
 * directly, in a fixed order. It resets Bridges, starts the ad server, sets up a
 * UnityPlayerActivity, and starts the SDK before any other call. Loads, shows and closes are
 * sequenced by Bridges.waitForMessage over UnityPlayer.received, so each step after an
 * asynchronous one starts only once its message has been received. Calls that return a value are
 * printed through game(). The server is stopped last.
 */
package com.up.ads.examples;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.up.ads.unity.Bridges;
import com.up.ads.unity.PolyProxy;

import standin.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Unity game's part, under Robolectric: it starts the SDK through PolyProxy, then calls each job
 * of the bridge once. The stand-in UnityPlayer prints each message the game receives.
 * Run: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * Prints a call's name with the value PolyProxy returned for it, including null.
     */
    private static void game(String call, Object answer) {
        System.out.println("Unity game called " + call + " -> " + answer);
    }

    @Test
    public void play() throws Exception {
        Bridges.reset();
        AdServer server = Bridges.startServer(); // the ad server's stand-in, which serves the house ads' images
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The same two names are passed again to the EU and consent checks below.
        game("iniSDK", PolyProxy.iniSDK("AdsManager", "OnAdMessage"));

        PolyProxy.isEuropeanUnionUser("AdsManager", "OnAdMessage");
        PolyProxy.updateAccessPrivacyInfoStatus(1);
        game("getAccessPrivacyInfoStatus", PolyProxy.getAccessPrivacyInfoStatus());
        PolyProxy.notifyAccessPrivacyInfoStatus("AdsManager", "OnAdMessage");
        PolyProxy.setCustomerId("player-42");
        PolyProxy.initAbtConfigJson("0", false, 0, "+", "f", 1, "{\"array\":[\"new\"]}");
        game("getAbtConfig(level_end)", PolyProxy.getAbtConfig("level_end"));

        PolyProxy.setInterstitialCallbackAt("level_end");
        PolyProxy.setRewardVideoLoadCallback();
        // The reward and interstitial load messages must both arrive before the readiness check
        // and the shows.
        Bridges.waitForMessage(UnityPlayer.received, "reward_didload");
        Bridges.waitForMessage(UnityPlayer.received, "interstitial_didload");
        game("isInterstitialReady(level_end)", PolyProxy.isInterstitialReady("level_end"));
        PolyProxy.showInterstitial("level_end");
        PolyProxy.showInterstitial("shop"); // the mistake: the settings have no placement "shop"
        // Waits for the level_end interstitial to close before its reports are sent.
        Bridges.waitForMessage(UnityPlayer.received, "interstitial_didclose");
        PolyProxy.reportILShowDid("level_end", "interstitial");
        PolyProxy.reportILClick("level_end", "interstitial");
        PolyProxy.reportILClose("level_end", "interstitial");
        game("isRewardReady", PolyProxy.isRewardReady());
        PolyProxy.showRewardVideo("coins");
        Bridges.waitForMessage(UnityPlayer.received, "reward_didclose");
        PolyProxy.reportRDShowDid("coins");
        PolyProxy.reportRDRewardClick("coins");
        PolyProxy.reportRDRewardGiven("coins");
        PolyProxy.reportRDRewardCancel("coins");
        PolyProxy.reportRDRewardClose("coins");

        PolyProxy.setTopBannerTopPadding(20);
        PolyProxy.showTopBanner("main");
        PolyProxy.showBottomBanner("main");
        // The quotes make the wait match the JSON string value "bottom", not just any occurrence
        // of the word.
        Bridges.waitForMessage(UnityPlayer.received, "\"bottom\"");
        PolyProxy.hideTopBanner();
        PolyProxy.hideBottomBanner();
        PolyProxy.removeBanner("main");

        // House ads: an inner interstitial from the cached images, then an icon.
        PolyProxy.setInterstitialCallbackAt("pause");
        // Matches the two JSON fields in this exact order and spelling, so the wait only ends on
        // the loaded message for placement "pause".
        Bridges.waitForMessage(UnityPlayer.received, "\"loaded\",\"message\":\"pause\"");
        PolyProxy.showInterstitial("pause");
        // Closing the inner interstitial in the activity is what produces the closed message
        // waited for next.
        Bridges.closeInnerInterstitial(activity);
        Bridges.waitForMessage(UnityPlayer.received, "\"closed\",\"message\":\"pause\"");
        PolyProxy.showIconAd(120.0, 120.0, 1.0, 1.0, 1.0, "main");
        Bridges.waitForMessage(UnityPlayer.received, "icon_ad_did_show");
        PolyProxy.removeIconAd("main");

        // Focus is lost and then regained, in that order.
        PolyProxy.onApplicationFocus(false);
        PolyProxy.onApplicationFocus(true);
        PolyProxy.setApplicationDefaultFoucus(true);
        PolyProxy.loadAnroidAdsByManual();
        PolyProxy.showInterstitialDebugActivity();
        PolyProxy.showVideoDebugActivity();
        game("isReportOnlineEnable", PolyProxy.isReportOnlineEnable());
        PolyProxy.reportIvokePluginMethodSend("showInterstitial(level_end)");
        PolyProxy.reportIvokePluginMethodReceive("interstitial_didshow");
        game("getGameEngineType", PolyProxy.getGameEngineType());
        PolyProxy.setGameEngineType(11);
        game("isUnityGame", PolyProxy.isUnityGame());
        game("getCurrentActivity", PolyProxy.getCurrentActivity());
        PolyProxy.unityLogi("UnityExample ", "done");
        // Runs the tasks still queued on the main looper before the exit call.
        ShadowLooper.idleMainLooper();
        PolyProxy.exitAndroidApp();
        server.stop();
    }
}
