// Stand-in for the AppLovin SDK's AppLovinSdk (stubs/, not the real SDK).
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Networks;

/**
 * Keeps one instance per key in a static map and ignores the settings and context. A user id is
 * only stored in Networks' user-id map.
 */
public final class AppLovinSdk {

    private static final Map<String, AppLovinSdk> INSTANCES = new ConcurrentHashMap<>();

    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
    }

    /** One instance per SDK key; null when no key is given. */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            return null;
        }
        AppLovinSdk sdk = INSTANCES.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            AppLovinSdk earlier = INSTANCES.putIfAbsent(sdkKey, sdk);
            if (earlier != null) {
                sdk = earlier;
            }
        }
        return sdk;
    }

    public void setUserIdentifier(String userId) {
        if (userId != null) {
            Networks.USER_IDS.put("applovin", userId);
        }
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
