// Stand-in for the Baidu ads SDK's AdSettings (stubs/, not the real SDK).
package com.baidu.mobads;

public final class AdSettings {

    private static volatile boolean sSupportHttps;

    private AdSettings() {
    }

    public static void setSupportHttps(boolean supportHttps) {
        sSupportHttps = supportHttps;
    }
}
