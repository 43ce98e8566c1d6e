/*
 * Runs a Robolectric test that plays through a Cocos game's bridge calls in order. It resets
 * Bridges, starts the ad server and sets up a Cocos2dxActivity. It then calls JsProxy's static
 * methods by name through js(), which picks the first method whose name and boxed parameter types
 * fit the arguments. Between steps the test blocks on Bridges.waitForMessage over the shared
 * received list, so each show, report or close runs only after the matching JS line has come back.
 * The server is stopped last.
 */
package com.up.ads.examples;

import com.up.ads.cocosjs.JsProxy;
import com.up.ads.unity.Bridges;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import standin.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A Cocos JS game's part, under Robolectric: it starts the SDK through JsProxy, then calls each job
 * of the bridge once, by name as the engine's JS-to-Java reflection does. The stand-in
 * Cocos2dxJavascriptJavaBridge prints each JS line the game receives.
 * Run: mvn -B test -Dtest=CocosExample
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {
    /**
     * The same list object the bridge class fills, so the waits below see each JS line as it
     * arrives.
     */
    private static final List<String> received = Cocos2dxJavascriptJavaBridge.received;

    /** Calls the bridge's static method of that name, as the engine does from JS. */
    private static Object js(String name, Object... args) throws Exception {
        // Searches JsProxy first, then each superclass, so a method JsProxy declares wins over an
        // inherited one with the same name and arguments.
        for (Class<?> type = JsProxy.class; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method, args)) {
                    // getDeclaredMethods also returns non-public methods, which can only be
                    // invoked after this.
                    method.setAccessible(true);
                    // The null receiver means only static methods can be called this way.
                    Object answer = method.invoke(null, args);
                    System.out.println("Cocos game called " + name + (answer == null ? "" : " -> " + answer));
                    return answer;
                }
            }
        }
        // Reached when no class in the chain has a method with that name that accepts these
        // arguments.
        throw new NoSuchMethodException(name);
    }

    private static boolean fits(Method method, Object[] args) {
        // Primitive parameter types are swapped for their wrappers, because the arguments arrive
        // boxed; for example, an int parameter becomes Integer, so the boxed 0 passed to
        // initSDKByZone passes isInstance.
        Class<?>[] types = MethodType.methodType(void.class, method.getParameterTypes()).wrap().parameterArray();
        for (int i = 0; i < types.length && types.length == args.length; i++) {
            if (!types[i].isInstance(args[i])) {
                return false;
            }
        }
        return types.length == args.length;
    }

    @Test
    public void play() throws Exception {
        // Bridges is reset before the server starts and the activity is built.
        Bridges.reset();
        AdServer server = Bridges.startServer(); // the ad server's stand-in, which serves the house ads' images
        ActivityController<Cocos2dxActivity> game = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // The delegate is set before initSDKByZone, so the JS lines sent during init already have
        // a receiver name.
        js("setInvokeDelegate", "onAdEvent");
        js("initSDKByZone", 0, "onInit");

        js("isEuropeanUnionUser", "onEuropeanUser", 1);
        js("updateAccessPrivacyInfoStatus", 1);
        js("getAccessPrivacyInfoStatus");
        js("notifyAccessPrivacyInfoStatus", "onPrivacy", 2);
        js("setCustomerIdForJs", "player-42");
        js("initAbtConfigJsonForJs", "0", false, 0, "+", "f", 1, "{\"array\":[\"new\"]}");
        // Pauses before reading the A/B config back that initAbtConfigJsonForJs recorded.
        Thread.sleep(200);
        js("getAbtConfig", "level_end");

        js("setInterstitialCallbackAt", "level_end");
        js("setRewardVideoLoadCallback");
        // Both load callbacks must arrive before the readiness check and the shows that follow.
        Bridges.waitForMessage(received, "callname:reward_didload");
        Bridges.waitForMessage(received, "callname:interstitial_didload");
        js("isInterstitialReadyForJs", "level_end", "onReady");
        js("showInterstitialForJs", "level_end");
        js("showInterstitialForJs", "shop"); // the mistake: the settings have no placement "shop"
        Bridges.waitForMessage(received, "callname:interstitial_didclose");
        js("reportILShowDid", "level_end", "interstitial");
        js("reportILClick", "level_end", "interstitial");
        js("reportILClose", "level_end", "interstitial");
        js("isRewardReady");
        js("showRewardVideo", "coins");
        Bridges.waitForMessage(received, "callname:reward_didclose");
        // Sends each reward report once for the same "coins" placement.
        for (String report : new String[]{"reportRDShowDid", "reportRDRewardClick", "reportRDRewardGiven", "reportRDRewardCancel", "reportRDRewardClose"}) {
            js(report, "coins");
        }

        js("setTopBannerTopPadding", 20);
        js("showTopBanner", "main");
        js("showBottomBanner", "main");
        Bridges.waitForMessage(received, "message:bottom");
        js("hideTopBanner");
        js("hideBottomBanner");
        js("removeBanner", "main");

        // House ads: an inner interstitial from the cached images, then an icon.
        js("setInterstitialCallbackAt", "pause");
        // The text waited for combines the placement id and the message.
        Bridges.waitForMessage(received, "cpadsid:pause,message:loaded");
        js("showInterstitialForJs", "pause");
        // Closes the inner interstitial shown in the game's activity; without this, the "closed"
        // message waited for next never arrives.
        Bridges.closeInnerInterstitial(game.get());
        Bridges.waitForMessage(received, "cpadsid:pause,message:closed");
        js("showIconAd", 120.0, 120.0, 1.0, 1.0, 1.0, "main");
        Bridges.waitForMessage(received, "icon_ad_did_show");
        js("removeIconAd", "main");

        // Pausing and resuming the activity drives the app's lifecycle callbacks before the focus
        // call.
        game.pause();
        game.resume();
        js("onApplicationFocus", true);
        js("setApplicationDefaultFoucus", true);
        js("loadAnroidAdsByManual");
        js("showInterstitialDebugActivityForJs");
        js("showRewardDebugActivity");
        js("isReportOnlineEnable");
        js("reportIvokePluginMethodSend", "showInterstitialForJs(level_end)");
        js("reportIvokePluginMethodReceive", "interstitial_didshow");
        js("getGameEngineType");
        js("setGameEngineType", 22);
        js("getCurrentActivity");
        js("unityLogi", "CocosExample ", "done");
        Thread.sleep(200);
        // Runs the tasks still queued on the main looper before the app is asked to exit.
        ShadowLooper.idleMainLooper();
        js("exitAndroidApp");
        server.stop();
    }
}
