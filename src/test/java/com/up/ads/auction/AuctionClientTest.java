/*
 * Checks the SDK's auction, ranking, callAuction, spider, event, debug-report and click requests
 * against an AdServer. Before each test the SDK is initialised on a Robolectric activity and the
 * server is built from the loaded settings and started; after each test it is stopped. Each
 * request gets a fresh Answer. Its await drains the main looper while polling a one-shot latch,
 * and the test compares the recorded text. Events go out through EventTracker and are looked up on
 * the server's received lists with waitFor, which polls because they reach the server later than
 * the call returns.
 */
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AuctionClientTest {
    private Activity activity;
    private AdServer server;

    @Before
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the SDK is initialised
        // on a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Built after init, so the server is made from the settings that init loaded.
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
        // Three loaded entries: ids 1 and 5 bid -1, id 2 bids 2.5. The expected answer puts the
        // 2.5 bidder first, then id 5 ahead of id 1.
        AuctionClient.requestAuction(AdKeys.INTERSTITIAL_TYPE, "[{\"id\":1,\"loaded\":true,\"bid\":-1,\"adapter\":\"admob_a\"},"
                + "{\"id\":5,\"loaded\":true,\"bid\":-1,\"adapter\":\"vungle_b\"},{\"id\":2,\"loaded\":true,\"bid\":2.5,\"adapter\":\"facebook_c\"}]", answer);
        assertEquals("success [\"facebook_c\",\"vungle_b\",\"admob_a\"]", answer.await());
    }

    @Test
    public void rankingCountsTheLoadSuccessesReceived() throws Exception {
        // names that no load of the SDK reports, so that stray events of earlier tests count for none
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_NETWORK, "net_d");
        // net_d gets two load successes and net_b one, under different param keys. net_a gets only
        // a load start and net_c nothing. The expected ranking d, b, a, c thus follows the success
        // counts 2, 1, 0, 0.
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_NETWORK, "net_d");
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_SUCCESS, AdKeys.PARAM_AD_NAME, "net_b");
        track("_NEW_IL_" + AdKeys.EVENT_LOAD_START, AdKeys.PARAM_NETWORK, "net_a");
        // All four events must reach the server before the ranking is asked for. The filter
        // matches any params holding a quoted name that starts with net_.
        waitFor(server.events, event -> event.optString("params").contains("\"net_"), 4);

        Answer answer = new Answer();
        AuctionClient.requestRanking(activity, Arrays.asList("net_a", "net_b", "net_c", "net_d"), answer);
        assertEquals("success {\"d\":[\"net_d\",\"net_b\",\"net_a\",\"net_c\"]}", answer.await());
    }

    @Test
    public void callAuctionWinsOnlyAboveTheOtherBidsAndTheFloor() throws Exception {
        // A single entry with fi 1.25 and no floor answers win. The next line answers lose because
        // its f bid of 1.0 is under its floor of 1.5.
        assertEquals("success win", callAuction("{\"d\":[{\"unit_key\":\"fb_1\",\"fi\":1.25}]}"));
        assertEquals("success lose", callAuction("{\"d\":[{\"bid_token\":\"t\",\"f\":1.0,\"floor\":1.5}]}"));
        // Two entries, fi 1.0 and f 2.0: the answer is lose.
        assertEquals("success lose", callAuction("{\"d\":[{\"fi\":1.0},{\"f\":2.0}]}"));
    }

    @Test
    public void spiderAnswersFnForAKnownPositionAndFailsOtherwise() throws Exception {
        SpiderConfig config = SpiderConfig.getInstance();
        // The facebook ad unit id is a known position, so spider answers success and echoes the fn
        // it was given. An unknown position fails with that fn.
        assertEquals("success u1_key1_p9", spider(config, config.getAdUnitId("facebook"), "u1_key1_p9"));
        assertEquals("failed u1_key2_p9", spider(config, "unknown_position", "u1_key2_p9"));
    }

    @Test
    public void eventsReportsAndClicksArrive() throws Exception {
        track("_NEW_RDA_" + AdKeys.EVENT_LOAD_FAIL, AdKeys.PARAM_AD_UNIT_ID, "unit7");
        // Set before the send, so the debug line is expected to arrive at the server as a report.
        UPAdsSdk.getSettings().put("report", true);
        DebugLogger.send("send: hello");
        // The click URL is built on the settings' server address. The server records only its path
        // and query, as checked below.
        AuctionClient.reportClick(UPAdsSdk.getSettings().getString("server") + "/click?id=7");
        // found by what this test sent: loads of earlier tests may still send events of their own
        JSONObject event = waitFor(server.events, e -> e.optString("name").equals("_NEW_RDA_load_fail")
                && e.optString("params").contains("unit7"), 1).get(0);
        // The event keeps its params as a JSON object, and product carries the app's package name.
        assertEquals("unit7", event.getJSONObject("params").getString(AdKeys.PARAM_AD_UNIT_ID));
        assertEquals(activity.getPackageName(), event.getString("product"));
        waitFor(server.reports, report -> report.optString("text").equals("send: hello"), 1);
        waitFor(server.clicks, click -> click.equals("/click?id=7"), 1);
    }

    @Test
    public void anUnreachableServerReachesOnFailed() throws Exception {
        // With the server stopped before the request, the connection fails and onFailed(Exception)
        // records plain "failed".
        server.stop();
        Answer answer = new Answer();
        AuctionClient.requestAuction(AdKeys.INTERSTITIAL_TYPE, "[]", answer);
        assertEquals("failed", answer.await());
    }

    private String callAuction(String json) throws Exception {
        Answer answer = new Answer();
        // The same placement key "f" and request id "req1" are used for every case, so only the
        // JSON differs between them.
        AuctionClient.callAuction(activity, json, "f", "req1", answer);
        return answer.await();
    }

    private String spider(SpiderConfig config, String positionId, String fn) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // at is fixed at 2, fn comes back in the answer, and nm carries the position id being
        // asked about.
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

    /** Waits for at least size of the received items that are wanted, and returns those. */
    private static <T> List<T> waitFor(List<T> received, Predicate<T> wanted, int size) throws InterruptedException {
        List<T> found = new ArrayList<>();
        // Up to 250 passes of 20 ms, about 5 seconds. Each pass refilters the whole received list,
        // and the loop ends early once size matches are found.
        for (int i = 0; i < 250 && found.size() < size; i++) {
            Thread.sleep(20);
            found = received.stream().filter(wanted).collect(Collectors.toList());
        }
        // On timeout the message lists everything received, to show what did arrive.
        assertTrue("received " + received, found.size() >= size);
        return found;
    }

    /** Records the first answer as "success <result>" or "failed[ <fn>]". */
    private static class Answer implements AuctionCallback, SpiderListener {
        private final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Volatile, because the callbacks may run on a thread other than the one in await that
         * reads it.
         */
        private volatile String text;

        @Override
        public void onSuccess(Object result) {
            text = "success " + result;
            latch.countDown();
        }

        @Override
        public void onFailed(Exception e) {
            // The exception is dropped, so every auction failure reads as just "failed".
            text = "failed";
            latch.countDown();
        }

        @Override
        public void onSuccess(String fn) {
            // The cast picks the Object overload; without it the call would resolve to this same
            // method and recurse.
            onSuccess((Object) fn);
        }

        @Override
        public void onFailed(String fn) {
            text = "failed " + fn;
            latch.countDown();
        }

        String await() throws InterruptedException {
            // Each pass runs the main looper's pending tasks, so answers posted to the main thread
            // get delivered. It then waits up to 20 ms on the latch. After 250 passes (about 5 s)
            // it gives up and returns null.
            for (int i = 0; i < 250 && !latch.await(20, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
            return text;
        }
    }
}
