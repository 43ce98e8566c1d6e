package com.up.ads.auction;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.channel.UpAnalysis;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The SDK's calls to the ad server named by the settings' "server" key: plain HTTP with JSON, run
 * off the main thread. Callbacks hear the response text on the main thread.
 */
public class AuctionClient {
    private static final int TIMEOUT_MILLIS = 10000;

    /** Posts the units' state and bids; the answer is a JSON array of their keys, best bid first. */
    public static void requestAuction(String adType, String json, AuctionCallback callback) {
        try {
            post("/auction?type=" + URLEncoder.encode(adType, CharsetConstants.ENCODING), json, callback);
        } catch (Throwable e) {
            fail(callback, e);
        }
    }

    /** Asks the server to rank the names by what it recorded of them; the answer is {"d":[...]}. */
    public static void requestRanking(Context context, List<String> names, AuctionCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("p", context == null ? "" : UpAnalysis.getProductId(context));
            body.put("d", new JSONArray(names));
            post("/ranking", body.toString(), callback);
        } catch (Throwable e) {
            fail(callback, e);
        }
    }

    /**
     * A bidding adapter's price check: the answer is "win" when the bid beats the others. The
     * request id comes URL-encoded.
     */
    public static void callAuction(Context context, String json, String type, String requestId, AuctionCallback callback) {
        try {
            post("/callAuction?type=" + URLEncoder.encode(type, CharsetConstants.ENCODING) + "&id=" + requestId, json, callback);
        } catch (Throwable e) {
            fail(callback, e);
        }
    }

    /** Opens a house ad's click tracking URL in the background. */
    public static void reportClick(final String url) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(url, null);
                } catch (Throwable e) {
                    LogHelper.w("reportClick " + url + ": " + e);
                }
            }
        });
    }

    private static String serverUrl() {
        return UPAdsSdk.getSettings().optString("server");
    }

    /**
     * Posts the JSON body to the server's path in the background; the callback, when given, hears
     * the response text.
     */
    public static void post(final String path, final String body, final AuctionCallback callback) {
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request(serverUrl() + path, body);
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (Throwable e) {
                    fail(callback, e);
                }
            }
        });
    }

    private static void fail(final AuctionCallback callback, Throwable e) {
        LogHelper.w("ad server call failed: " + e);
        final Exception error = e instanceof Exception ? (Exception) e : new Exception(e);
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }

    /** A GET when body is null, else a POST of the JSON body; answers the response text. */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(CharsetConstants.ENCODING));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString(CharsetConstants.ENCODING);
            }
        } finally {
            connection.disconnect();
        }
    }
}
