// Stand-in for the Amazon Mobile Ads SDK's AdRegistration (stubs/, not the real SDK).
package com.amazon.device.ads;

public final class AdRegistration {

    private static volatile String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** The registered app key, which is the id every Amazon load is made for. */
    static String appKey() {
        return appKey;
    }
}
