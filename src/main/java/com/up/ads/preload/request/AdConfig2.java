/*
 * Turns the settings JSON into one shared configuration: mediation switches, retry and timing
 * values pushed into AdLoadConfig, one request per interstitial placement, and optional reward
 * video and banner requests. The constructor builds each request through fill, which turns every
 * "units" entry into an AdUnitKey by matching its keys to public fields by reflection. getInstance
 * builds the config lazily from the SDK's settings, while init replaces it outright. Loading
 * covers only the interstitial and reward requests, handing each to what AdFactory returns for it.
 */
package com.up.ads.preload.request;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.frequency.FrequencyCap;
import com.up.ads.tool.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The mediation settings and the ad requests, built from the settings file when the SDK starts.
 */
public class AdConfig2 {
    /**
     * Replaced on every init call; getInstance builds it only while it is still null.
     */
    private static AdConfig2 instance;

    /**
     * Read straight from the "mediation" object, so each switch is false when the key or the whole
     * object is missing.
     */
    public boolean parallelEnabled;
    public boolean preloadEnabled;
    public boolean interstitialEnabled;
    public boolean interstitialPreload;
    public boolean rewardedEnabled;
    public boolean rewardedPreload;
    public boolean biddingEnabled;

    private final List<InterstitialAd2> interstitials = new ArrayList<>();
    private RewardVideoAd2 rewardVideo;
    private BannerAd banner;
    private final ArrayList<AdUnitKey> removedAdUnitKeys = new ArrayList<>();

    public static synchronized AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2(UPAdsSdk.getSettings());
        }
        return instance;
    }

    /** Builds the config anew from the settings; the SDK calls it when it starts. */
    public static synchronized AdConfig2 init(JSONObject settings) {
        instance = new AdConfig2(settings);
        return instance;
    }

    /**
     * Builds all the state in one pass; the order matters only in that an interstitial's placement
     * must be set before its FrequencyCap is keyed by it.
     */
    private AdConfig2(JSONObject settings) {
        JSONObject mediation = settings.optJSONObject("mediation");
        if (mediation == null) {
            mediation = new JSONObject();
        }
        parallelEnabled = mediation.optBoolean("parallel");
        preloadEnabled = mediation.optBoolean("preload");
        interstitialEnabled = mediation.optBoolean("interstitial");
        interstitialPreload = mediation.optBoolean("interstitialPreload");
        rewardedEnabled = mediation.optBoolean("rewarded");
        rewardedPreload = mediation.optBoolean("rewardedPreload");
        biddingEnabled = mediation.optBoolean("bidding");

        // Every construction overwrites the shared AdLoadConfig, and a missing key sets its value
        // to 0.
        AdLoadConfig loadConfig = AdLoadConfig.getInstance();
        loadConfig.setMaxRetry(mediation.optInt("maxRetry"));
        loadConfig.setRetryDelay(mediation.optLong("retryDelay"));
        loadConfig.setRequestTime(mediation.optLong("requestTime"));
        loadConfig.setCacheTime(mediation.optLong("cacheTime"));

        JSONArray placements = settings.optJSONArray("interstitial");
        for (int i = 0; placements != null && i < placements.length(); i++) {
            JSONObject placement = placements.optJSONObject(i);
            InterstitialAd2 interstitial = fill(new InterstitialAd2(), placement);
            interstitial.setPlacement(placement.optString("placement"));
            // Without a "cap" object no FrequencyCap is set on the request; "dailyLimit" feeds the
            // stored limit.
            JSONObject cap = placement.optJSONObject("cap");
            if (cap != null) {
                FrequencyCap frequencyCap = new FrequencyCap(interstitial.getPlacement());
                frequencyCap.setMinInterval(cap.optLong("minInterval"));
                frequencyCap.setSessionLimit(cap.optInt("sessionLimit"));
                frequencyCap.setStoredLimit(cap.optInt("dailyLimit"));
                interstitial.setFrequencyCap(frequencyCap);
            }
            interstitials.add(interstitial);
        }
        // An absent "reward" or "banner" object leaves its field null, and its getter then returns
        // null.
        if (settings.optJSONObject("reward") != null) {
            rewardVideo = fill(new RewardVideoAd2(), settings.optJSONObject("reward"));
        }
        if (settings.optJSONObject("banner") != null) {
            banner = fill(new BannerAd(), settings.optJSONObject("banner"));
            // A missing "interval" gives 0 seconds.
            banner.setIntervalSeconds(settings.optJSONObject("banner").optInt("interval"));
        }
    }

    private static <T extends AdRequest2> T fill(T request, JSONObject json) {
        request.setAdId(json.optString("id"));
        // The name falls back to the id, and the priority falls back to -1 when "priority" is
        // absent.
        request.setName(json.optString("name", json.optString("id")));
        request.setPriority(json.optInt("priority", -1));
        request.setDelay(json.optLong("delay"));
        request.setWifiOnly(json.optBoolean("wifiOnly"));
        JSONArray units = json.optJSONArray("units");
        // A missing "units" array leaves the request with no units; each entry takes the request's
        // own ad type.
        for (int i = 0; units != null && i < units.length(); i++) {
            request.getAds().add(unitKey(request.getAdType(), units.optJSONObject(i)));
        }
        return request;
    }

    /**
     * An ad unit from its settings entry: "adapter" is the adapter name, "name" the display name,
     * every other key fills the AdUnitKey field of that name.
     */
    private static AdUnitKey unitKey(AdType adType, JSONObject unit) {
        AdUnitKey key = new AdUnitKey(adType);
        key.adapterName = unit.optString("adapter");
        // With no "name", the display name repeats the adapter name, so {"adapter":"gdt"} gets
        // "gdt" for both.
        key.displayName = unit.optString("name", key.adapterName);
        Iterator<String> names = unit.keys();
        while (names.hasNext()) {
            String name = names.next();
            try {
                // getField sees only public fields, so keys naming no public field end up in the
                // NoSuchFieldException branch and are skipped.
                Field field = AdUnitKey.class.getField(name);
                Class<?> type = field.getType();
                // Fields of any other type are left untouched, with no log.
                if (type == int.class) {
                    field.setInt(key, unit.getInt(name));
                } else if (type == long.class) {
                    field.setLong(key, unit.getLong(name));
                } else if (type == boolean.class) {
                    field.setBoolean(key, unit.getBoolean(name));
                } else if (type == String.class) {
                    field.set(key, unit.getString(name));
                }
            } catch (NoSuchFieldException ignored) {
                // "adapter" and "name" are read above.
            } catch (Throwable e) {
                // A value that can't be read as the field's type is logged, and the loop goes on
                // with the next key.
                LogHelper.w("Ad unit setting " + name + " is not valid: " + e);
            }
        }
        return key;
    }

    public List<InterstitialAd2> getInterstitials() {
        return interstitials;
    }

    /** The interstitial request of that placement, or null. */
    public InterstitialAd2 getInterstitial(String placement) {
        // The first request with that placement wins; a null argument matches nothing.
        for (InterstitialAd2 interstitial : interstitials) {
            if (interstitial.getPlacement().equals(placement)) {
                return interstitial;
            }
        }
        return null;
    }

    public RewardVideoAd2 getRewardVideo() {
        return rewardVideo;
    }

    public BannerAd getBanner() {
        return banner;
    }

    private List<AdRequest2> getRequests() {
        // The banner is never added here, so unit keys, preloading and the focus reload cover only
        // interstitials and the reward video; the copy keeps additions out of the interstitials
        // list.
        List<AdRequest2> requests = new ArrayList<AdRequest2>(interstitials);
        if (rewardVideo != null) {
            requests.add(rewardVideo);
        }
        return requests;
    }

    /** Every unit of the interstitial and reward video requests. */
    public ArrayList<AdUnitKey> getAdUnitKeys() {
        // A unit listed in two requests appears twice.
        ArrayList<AdUnitKey> keys = new ArrayList<>();
        for (AdRequest2 request : getRequests()) {
            keys.addAll(request.getAds());
        }
        return keys;
    }

    /**
     * Returns the list itself; nothing in this class adds to it.
     */
    public ArrayList<AdUnitKey> getRemovedAdUnitKeys() {
        return removedAdUnitKeys;
    }

    /** Preloads every interstitial and reward video request. */
    public void loadAds() {
        for (AdRequest2 request : getRequests()) {
            // Interstitials in settings order come first, then the reward video.
            AdFactory.getFactoryFor(request).loadAdapters(UPAdsSdk.getContext());
        }
    }

    /** Back in focus: loads every request's units that are not ready now. */
    public void onApplicationFocus() {
        for (AdRequest2 request : getRequests()) {
            AdFactory.getFactoryFor(request).load(UPAdsSdk.getContext());
        }
    }
}
