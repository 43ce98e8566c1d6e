/*
 * Drives JsProxy the way a Cocos game calls it, and checks the JS lines it sends back. Before each
 * test the bridges are reset, the received list is cleared, a Cocos2dxActivity is built, the event
 * delegate is named onAdEvent, and the SDK is started with callback onInit. Every received list
 * therefore begins with onInit('true');. Ad events come back as onAdEvent lines shaped by event(),
 * and waitForMessage polls the list for them because they arrive after the calls return.
 */
package com.up.ads.cocosjs;

import static com.up.ads.unity.Bridges.waitFor;
import static com.up.ads.unity.Bridges.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.up.ads.UPAdsSdk;
import com.up.ads.ui.AdDebugActivity;
import com.up.ads.unity.AppFocusState;
import com.up.ads.unity.Bridges;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Each job of the Cocos JS bridge, as a Cocos game calls it; the game's JS lines are Cocos2dxJavascriptJavaBridge.received. */
@RunWith(RobolectricTestRunner.class)
public class JsProxyTest {
    /**
     * A static alias of the bridge's shared list, so it must be cleared before each test.
     */
    private static final List<String> received = Cocos2dxJavascriptJavaBridge.received;
    private ActivityController<Cocos2dxActivity> controller;

    @Before
    public void start() throws Exception {
        Bridges.reset();
        received.clear();
        controller = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // The delegate is set before init, so every ad event uses the onAdEvent function.
        JsProxy.setInvokeDelegate("onAdEvent");
        JsProxy.initSDKByZone(0, "onInit");
    }

    private static String event(String name, String adId, String message) {
        // For example, event("banner_didshow", "main", "bottom") gives
        // onAdEvent('callname:banner_didshow,cpadsid:main,message:bottom');
        return "onAdEvent('callname:" + name + ",cpadsid:" + adId + ",message:" + message + "');";
    }

    @Test
    public void startAnswersTrueOnceBoundAndOnEachRepeat() {
        // The Cocos activity becomes the SDK's context, and the engine type reported for Cocos JS
        // is 22.
        assertSame(controller.get(), UPAdsSdk.getContext());
        assertEquals(22, JsProxy.getGameEngineType());
        // A repeated init is still answered with 'true', after the looper runs.
        JsProxy.initSDKByZone(0, "onInitAgain");
        ShadowLooper.idleMainLooper();
        assertEquals("[onInit('true');, onInitAgain('true');]", received.toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void europeanUserPrivacyCustomerIdAndAbt() throws Exception {
        JsProxy.isEuropeanUnionUser("onEu", 7);
        JsProxy.updateAccessPrivacyInfoStatus(2);
        assertEquals(2, JsProxy.getAccessPrivacyInfoStatus());
        JsProxy.notifyAccessPrivacyInfoStatus("onPrivacy", 8);
        ShadowLooper.idleMainLooper();
        // Each answer echoes the number the game passed as its first argument, followed by the
        // result.
        assertEquals("[onInit('true');, onEu('7', 'true');, onPrivacy('8', '2');]", received.toString());

        JsProxy.setCustomerIdForJs("player-9");
        assertEquals("player-9", UPAdsSdk.getCustomerId());
        JsProxy.initAbtConfigJsonForJs("0", false, 0, "+", "f", 1, "{\"array\":[\"vip\"]}");
        // The ABT config comes in later, so the level_end value is polled until it reads
        // interstitial false.
        waitFor(() -> "{\"interstitial\":false}".equals(JsProxy.getAbtConfig("level_end")));
    }

    @Test
    public void interstitialAndRewardVideo() throws Exception {
        JsProxy.setInterstitialCallbackAt("level_end");
        JsProxy.setRewardVideoLoadCallback();
        waitForMessage(received, event("interstitial_didload", "level_end", "loaded"));
        waitForMessage(received, event("reward_didload", "reward", "loaded"));
        // Both queries are sent before either is awaited, so the order in which the answers arrive
        // does not matter.
        JsProxy.isInterstitialReadyForJs("level_end", "onReady");
        JsProxy.isInterstitialReadyForJs("nowhere", "onReady");
        waitForMessage(received, "onReady('nowhere', 'false');");
        waitForMessage(received, "onReady('level_end', 'true');");

        JsProxy.showInterstitialForJs("level_end");
        waitForMessage(received, event("interstitial_didclose", "level_end", "closed"));
        // By the time the close event arrives, the shown event is expected to be in the list
        // already.
        assertTrue(received.contains(event("interstitial_didshow", "level_end", "shown")));
        JsProxy.showRewardVideo("coins");
        waitForMessage(received, event("reward_didclose", "coins", "closed"));
        assertTrue(received.contains(event("reward_didgiven", "coins", "rewarded")));
    }

    @Test
    public void anApostropheOfThePlacementStaysInsideTheJsString() throws Exception {
        JsProxy.isInterstitialReadyForJs("it's", "onReady");
        // The Java literal holds a backslash before the quote, so the JS string reads 'it\'s' and
        // stays closed.
        waitForMessage(received, "onReady('it\\'s', 'false');");
        JsProxy.showInterstitialForJs("it's");
        waitForMessage(received, "onAdEvent('callname:interstitial_didfail,cpadsid:it\\'s,");
    }

    @Test
    public void bannerFollowsThePauseAndResumeOfTheActivity() throws Exception {
        JsProxy.showBottomBanner("main");
        waitForMessage(received, event("banner_didshow", "main", "bottom"));
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The banner is the only view in the activity's content.
        assertEquals(1, content.getChildCount());
        controller.pause();
        // AppFocusState follows the activity's pause and resume.
        assertFalse(AppFocusState.isAppFocus);
        controller.resume();
        assertTrue(AppFocusState.isAppFocus);
        JsProxy.removeBanner("main");
        // Removal is posted to the main looper, so the looper is run before the views are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void debugScreensOpen() throws Exception {
        JsProxy.showInterstitialDebugActivityForJs();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // Each debug call starts AdDebugActivity with its ad type as an extra. Each intent is
        // taken off the queue, so the next peek sees only the next one.
        assertEquals("INTERSTITIAL", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(AdDebugActivity.EXTRA_AD_TYPE));
        JsProxy.showRewardDebugActivity();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals("REWARDVIDEO", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(AdDebugActivity.EXTRA_AD_TYPE));
    }
}
