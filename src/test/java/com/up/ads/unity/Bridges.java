package com.up.ads.unity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.R;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.preload.AdFactory;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

/** What the bridge tests and examples share: a fresh SDK state and waits that run the main looper. */
public class Bridges {

    /** Forgets the game activity, strategies and loaded ads that an earlier test left behind. */
    public static void reset() throws Exception {
        BaseProxy.sActivity = null;
        AdFactory.factories.clear();
        String[][] statics = {{"com.up.ads.loader.LoadManager", "instance"},
                {"com.up.ads.preload.ParallelRequestStrategy", "loadManager"},
                {"com.up.ads.adapter.rewardvideo.AdmobRewardVideoAdapter", "instance"}};
        for (String[] name : statics) {
            Field field = Class.forName(name[0]).getDeclaredField(name[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The stand-in ad server on the settings file's address, started once its port is free (other
     * builds on this machine may hold it a moment). It may start before the SDK, which fetches the
     * house ads' images from it at start.
     */
    public static AdServer startServer() throws Exception {
        JSONObject settings = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/ad_settings.json")), "UTF-8"));
        for (int i = 0; ; i++) {
            AdServer server = new AdServer(settings);
            try {
                server.start();
                return server;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Plays Android's part for the inner interstitial the game's activity started (Robolectric
     * starts no activity by itself): opens it, lets its countdown end and closes it.
     */
    public static void closeInnerInterstitial(Activity game) throws Exception {
        waitFor(() -> Shadows.shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        UPInnerInterstitialAdActivity ad = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ad.findViewById(R.id.ad_inner_close).performClick();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Waits until the game received a message containing the text; answers the messages. */
    public static List<String> waitForMessage(final List<String> received, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received.toString().contains(text);
            }
        });
        return received;
    }
}
