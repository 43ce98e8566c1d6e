package com.up.ads.adapter.format;

/**
 * The ad formats an ad unit can have.
 */
public enum AdType {
    BANNER,
    RECTANGLE,
    INTERSTITIAL,
    REWARDVIDEO
}
