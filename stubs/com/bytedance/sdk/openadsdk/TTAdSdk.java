// Stand-in for the Pangle SDK's TTAdSdk (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static volatile String sAppId;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        sAppId = config.appId;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** The app id of the last init, or null before any. */
    static String appId() {
        return sAppId;
    }
}
