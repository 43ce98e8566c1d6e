package com.up.ads.spider.config;

import com.up.ads.UPAdsSdk;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.auction.AuctionClient;
import com.up.ads.listener.SpiderListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * The settings' "spider" entry (formats allowed, position id per platform) and the spider request
 * to the ad server.
 */
public class SpiderConfig {
    private static SpiderConfig sInstance;

    public final boolean interstitialEnabled;
    public final boolean rewardEnabled;
    private final JSONObject settings;
    private final JSONObject units;

    private SpiderConfig(JSONObject settings) {
        this.settings = settings;
        JSONObject spider = settings.optJSONObject("spider") == null ? new JSONObject() : settings.optJSONObject("spider");
        interstitialEnabled = spider.optBoolean("interstitial");
        rewardEnabled = spider.optBoolean("reward");
        units = spider.optJSONObject("units") == null ? new JSONObject() : spider.optJSONObject("units");
    }

    /** The config of the settings read at the SDK's start. */
    public static synchronized SpiderConfig getInstance() {
        if (sInstance == null || sInstance.settings != UPAdsSdk.getSettings()) {
            sInstance = new SpiderConfig(UPAdsSdk.getSettings());
        }
        return sInstance;
    }

    /** The platform's position id, or "" when the settings name none. */
    public String getAdUnitId(String platform) {
        return units.optString(platform);
    }

    /**
     * Posts the params; the server answers their "fn" when it knows the position id "nm", and the
     * listener hears "fn" on success and on any failure.
     */
    public void requestSpider(Map<String, Object> params, final SpiderListener listener) {
        final String fn = String.valueOf(params.get("fn"));
        AuctionClient.post("/spider", new JSONObject(params).toString(), new AuctionCallback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess((String) result);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (listener != null) {
                    listener.onFailed(fn);
                }
            }
        });
    }
}
