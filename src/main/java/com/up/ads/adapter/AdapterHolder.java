/*
 * Keeps one static AdapterListener for each ad kind (banner, interstitial, reward and native), so
 * code that has no adapter reference can fetch the listener registered for that kind. Each setter
 * overwrites the previous value, each getter returns null until its setter runs, and the values
 * are shared across the whole process.
 */
package com.up.ads.adapter;

public class AdapterHolder {

    private static AdapterListener bannerListener;
    private static AdapterListener interstitialListener;
    private static AdapterListener rewardListener;
    private static AdapterListener nativeListener;

    public static AdapterListener getBannerListener() {
        return bannerListener;
    }

    public static AdapterListener getInterstitialListener() {
        return interstitialListener;
    }

    public static AdapterListener getRewardListener() {
        return rewardListener;
    }

    public static AdapterListener getNativeListener() {
        return nativeListener;
    }

    public static void setBannerListener(AdapterListener listener) {
        bannerListener = listener;
    }

    public static void setInterstitialListener(AdapterListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardListener(AdapterListener listener) {
        rewardListener = listener;
    }

    public static void setNativeListener(AdapterListener listener) {
        nativeListener = listener;
    }
}
