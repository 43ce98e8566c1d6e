/*
 * Lists the ad networks, each with the fixed lowercase string that getName returns and that
 * AdAdapterFactory keys its registries on.
 */
package com.up.ads.adapter.format;

/**
 * The ad networks, each under the adapter name that the settings and AdUnitKey.getKey() use.
 */
public enum AdPlatform {
    ADMOB("admob"),
    ADMOB_NEW("admob_new"),
    ADMOB_R("admob_r"),
    FACEBOOK("facebook"),
    FACEBOOK_R("facebook_r"),
    INNER("inner"),
    VK("vk"),
    UNITY("unity"),
    VUNGLE("vungle"),
    AMAZON("amazon"),
    CHARTBOOST("chartboost"),
    MAIO("maio"),
    APPLOVIN("applovin"),
    ADCOLONY("adcolony"),
    NEND("nend"),
    PLAYABLEADS("playable"),
    PLAYABLEADS_INNER("playable_inner"),
    IRONSOURCE("ironsource"),
    IRONSOURCE_R("ironsource_r");

    /**
     * This is the key compared against adapter names, not the enum's name(); PLAYABLEADS, for
     * example, answers "playable".
     */
    private final String name;

    AdPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
