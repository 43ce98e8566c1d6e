package com.up.ads.report;

import com.up.ads.auction.AuctionClient;
import com.up.ads.tool.LogHelper;

import org.json.JSONObject;

/**
 * The mediation's per-unit trace, written to the log, and the online report of the bridge traffic,
 * posted to the ad server while the settings turn "report" on.
 */
public class DebugLogger {

    /** Reports a message the SDK sent to the game. */
    public static void send(String text) {
        report("send", text);
    }

    /** Reports a call the SDK received from the game. */
    public static void receive(String text) {
        report("receive", text);
    }

    private static void report(String direction, String text) {
        if (!SdkConfig.isReportEnabled()) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("direction", direction);
            body.put("text", text);
            AuctionClient.post("/report", body.toString(), null);
        } catch (Throwable e) {
            LogHelper.w("report " + direction + ": " + e);
        }
    }

    public static void logInfo(boolean isReward, String adUnitId, String name, String message, String network) {
        LogHelper.d(line("info", isReward, adUnitId, name, message, network));
    }

    public static void logSuccess(boolean isReward, String adUnitId, String name, String message, String network) {
        LogHelper.d(line("success", isReward, adUnitId, name, message, network));
    }

    public static void logError(boolean isReward, String adUnitId, String name, String message, String network) {
        LogHelper.w(line("error", isReward, adUnitId, name, message, network));
    }

    private static String line(String level, boolean isReward, String adUnitId, String name, String message, String network) {
        return "[" + level + "] " + (isReward ? "reward " : "interstitial ") + adUnitId + " " + name + " (" + network + "): " + message;
    }
}
