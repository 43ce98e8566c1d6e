// Stand-in for the Mintegral SDK's MIntegralSDK (stubs/, not the real SDK).
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The SDK entry the factory hands out: keeps the privacy choice and the init configuration. */
public class MIntegralSDK {

    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private final Map<String, Integer> privateInfo = new HashMap<>();
    private volatile Map<String, String> configuration;

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> map, Context context) {
        configuration = new HashMap<>(map);
    }
}
