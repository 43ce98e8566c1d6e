package com.up.ads.report;

import com.up.ads.tool.LogHelper;

/**
 * The mediation's per-unit trace, written to the log.
 */
public class DebugLogger {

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
