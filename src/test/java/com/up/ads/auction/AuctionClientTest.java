package com.up.ads.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.up.ads.UPAdsSdk;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.listener.SpiderListener;
import com.up.ads.report.DebugLogger;
import com.up.ads.spider.config.SpiderConfig;
import com.up.ads.strings.AdKeys;
import com.up.ads.util.AdExecutors.EventTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionClientTest {
    private Activity activity;
    private AdServer server;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        server = new AdServer(UPAdsSdk.getSettings());
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void auctionAnswersTheKeysBestBidFirst() throws Exception {
        Answer answer = new Answer();
        AuctionClient.requestAuction(AdKeys.INTERSTITIAL_TYPE, "[{\"id\":1,\"loaded\":true,\"bid\":-1,\"adapter\":\"admob_a\"},"
                + "{\"id\":5,\"loaded\":true,\"bid\":-1,\"adapter\":\"vungle_b\"},{\"id\":2,\"loaded\":true,\"bid\":2.5,\"adapter\":\"facebook_c\"}]", answer);
        assertEquals("success [\"facebook_c\",\"vungle_b\",\"admob_a\"]", answer.await());
    }

    @Test
    public void rankingCountsTheLoadSuccessesReceived() throws Exception {
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_NETWORK, "vungle");
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_NETWORK, "vungle");
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_AD_NAME, "applovin");
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_START, AdKeys.PARAM_NETWORK, "admob");
        waitFor(server.events, 4);

        Answer answer = new Answer();
        AuctionClient.requestRanking(activity, Arrays.asList("admob", "applovin", "unity", "vungle"), answer);
        assertEquals("success {\"d\":[\"vungle\",\"applovin\",\"admob\",\"unity\"]}", answer.await());
    }

    @Test
    public void callAuctionWinsOnlyAboveTheOtherBidsAndTheFloor() throws Exception {
        assertEquals("success win", callAuction("{\"d\":[{\"unit_key\":\"fb_1\",\"fi\":1.25}]}"));
        assertEquals("success lose", callAuction("{\"d\":[{\"bid_token\":\"t\",\"f\":1.0,\"floor\":1.5}]}"));
        assertEquals("success lose", callAuction("{\"d\":[{\"fi\":1.0},{\"f\":2.0}]}"));
    }

    @Test
    public void spiderAnswersFnForAKnownPositionAndFailsOtherwise() throws Exception {
        SpiderConfig config = SpiderConfig.getInstance();
        assertEquals("success u1_key1_p9", spider(config, config.getAdUnitId("facebook"), "u1_key1_p9"));
        assertEquals("failed u1_key2_p9", spider(config, "unknown_position", "u1_key2_p9"));
    }

    @Test
    public void eventsReportsAndClicksArrive() throws Exception {
        track("_NEW_RDA_" + AdKeys.EVENT_LOAD_FAIL, AdKeys.PARAM_AD_UNIT_ID, "unit7");
        UPAdsSdk.getSettings().put("report", true);
        DebugLogger.send("send: hello");
        AuctionClient.reportClick(UPAdsSdk.getSettings().getString("server") + "/click?id=7");
        waitFor(server.events, 1);
        waitFor(server.reports, 1);
        waitFor(server.clicks, 1);

        JSONObject event = server.events.get(0);
        assertEquals("_NEW_RDA_load_fail", event.getString("name"));
        assertEquals("unit7", event.getJSONObject("params").getString(AdKeys.PARAM_AD_UNIT_ID));
        assertEquals(activity.getPackageName(), event.getString("product"));
        assertEquals("send: hello", server.reports.get(0).getString("text"));
        assertEquals("/click?id=7", server.clicks.get(0));
    }

    @Test
    public void anUnreachableServerReachesOnFailed() throws Exception {
        server.stop();
        Answer answer = new Answer();
        AuctionClient.requestAuction(AdKeys.INTERSTITIAL_TYPE, "[]", answer);
        assertEquals("failed", answer.await());
    }

    private String callAuction(String json) throws Exception {
        Answer answer = new Answer();
        AuctionClient.callAuction(activity, json, "f", "req1", answer);
        return answer.await();
    }

    private String spider(SpiderConfig config, String positionId, String fn) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("at", 2);
        params.put("fn", fn);
        params.put("nm", positionId);
        Answer answer = new Answer();
        config.requestSpider(params, answer);
        return answer.await();
    }

    private static void track(String name, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        EventTracker.getInstance().setEventName(name).setParams(params).send();
    }

    private static void waitFor(List<?> received, int size) throws InterruptedException {
        for (int i = 0; i < 250 && received.size() < size; i++) {
            Thread.sleep(20);
        }
        assertTrue("received " + received, received.size() >= size);
    }

    /** Records the first answer as "success <result>" or "failed[ <fn>]". */
    private static class Answer implements AuctionCallback, SpiderListener {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile String text;

        @Override
        public void onSuccess(Object result) {
            text = "success " + result;
            latch.countDown();
        }

        @Override
        public void onFailed(Exception e) {
            text = "failed";
            latch.countDown();
        }

        @Override
        public void onSuccess(String fn) {
            onSuccess((Object) fn);
        }

        @Override
        public void onFailed(String fn) {
            text = "failed " + fn;
            latch.countDown();
        }

        String await() throws InterruptedException {
            for (int i = 0; i < 250 && !latch.await(20, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            return text;
        }
    }
}
