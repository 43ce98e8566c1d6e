package com.up.ads.unity;

import static org.junit.Assert.assertTrue;

import com.up.ads.UPAdsSdk;
import com.up.ads.preload.AdFactory;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.BindException;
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

    /** The stand-in ad server, started once its port is free (other builds on this machine may hold it a moment). */
    public static AdServer startServer() throws Exception {
        for (int i = 0; ; i++) {
            AdServer server = new AdServer(UPAdsSdk.getSettings());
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
