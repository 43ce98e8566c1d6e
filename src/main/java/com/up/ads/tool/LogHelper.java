package com.up.ads.tool;

import android.util.Log;

import com.up.ads.report.SdkConfig;

/**
 * The SDK's log: debug lines only while the settings turn debug on, warnings and info always.
 */
public class LogHelper {
    private static final String TAG = "UPAds";

    public static void d(String msg) {
        if (SdkConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
