package com.up.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.up.ads.UPAdsSdk;
import com.up.ads.auction.AuctionClient;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.channel.UpAnalysis;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's threads, screen and network facts, and event tracking (posted to the ad server).
 */
public class AdExecutors {

    public static class ThreadHelper {
        private static final ExecutorService POOL = Executors.newCachedThreadPool();
        private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
        private static Handler sMainHandler;

        private static synchronized Handler main() {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }

        /** Runs the task on a background thread of the pool. */
        public static void execute(Runnable task) {
            POOL.execute(task);
        }

        /** Runs the task on the one background thread that keeps the order of the tasks. */
        public static void runSerial(Runnable task) {
            SERIAL.execute(task);
        }

        public static void runOnMainThread(Runnable task) {
            main().post(task);
        }

        /** Runs the task on the main thread after the delay. */
        public static void postDelayed(Runnable task, long delayMillis) {
            main().postDelayed(task, delayMillis);
        }

        /** Drops a task posted with postDelayed that has not run yet. */
        public static void remove(Runnable task) {
            main().removeCallbacks(task);
        }

        public static boolean isMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }

        /** The id of the app's resource of that type ("id", "layout", ...) and name, or 0. */
        public static int getResourceId(Context context, String type, String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        public static boolean isClassPresent(String className) {
            try {
                Class.forName(className);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    public static class ImageSizeHelper {

        /** "l" when the screen is in landscape, else "p". */
        public static String getScreenOrientation(Context context) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
        }

        /** The screen's width in pixels. */
        public static String getScreenSize(Activity activity) {
            return String.valueOf(activity.getResources().getDisplayMetrics().widthPixels);
        }

        /** The side of the largest square image that fits the screen, in pixels. */
        public static String getImageSize(Activity activity) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            return String.valueOf(Math.min(metrics.widthPixels, metrics.heightPixels));
        }

        /** AdKeys.NETWORK_WIFI on wifi, "mobile" on another connection, "none" without one. */
        public static String getNetworkType(Context context) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return "none";
                }
                return info.getType() == ConnectivityManager.TYPE_WIFI ? AdKeys.NETWORK_WIFI : "mobile";
            } catch (Throwable e) {
                return "none";
            }
        }
    }

    /**
     * One tracked event: getInstance().setEventName(name).setParams(params).send().
     */
    public static class EventTracker {
        private String eventName;
        private Map<String, String> params = new HashMap<>();

        public static EventTracker getInstance() {
            return new EventTracker();
        }

        public EventTracker setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public EventTracker setParams(Map<String, String> params) {
            if (params != null) {
                this.params = params;
            }
            return this;
        }

        /** Posts the event, with the user and product ids, to the ad server in the background. */
        public void send() {
            LogHelper.d("event " + eventName + " " + params);
            try {
                JSONObject body = new JSONObject();
                body.put("name", eventName);
                body.put("params", new JSONObject(params));
                Context context = UPAdsSdk.getContext();
                if (context != null) {
                    body.put("user", UpAnalysis.getUserId(context));
                    body.put("product", UpAnalysis.getProductId(context));
                }
                AuctionClient.post("/event", body.toString(), null);
            } catch (Throwable e) {
                LogHelper.w("event " + eventName + ": " + e);
            }
        }
    }
}
