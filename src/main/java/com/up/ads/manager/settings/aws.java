package com.up.ads.manager.settings;

import com.up.ads.UPAdsSdk;

/**
 * The settings' switch of the adapters' spider requests to the ad server.
 */
public class aws {

    public static boolean isEnabled() {
        return UPAdsSdk.getSettings().optBoolean("aws");
    }
}
