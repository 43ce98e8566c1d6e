package com.up.ads.report;

import com.up.ads.UPAdsSdk;

/**
 * The SDK's debug and online-report switches, read from the settings file.
 */
public class SdkConfig {

    public static boolean isDebug() {
        return UPAdsSdk.getSettings().optBoolean("debug");
    }

    public static boolean isReportEnabled() {
        return UPAdsSdk.getSettings().optBoolean("report");
    }
}
