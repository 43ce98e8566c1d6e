// Stand-in for the PlayableAds SDK's PlayableRecommendedAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import android.content.Context;

public final class PlayableRecommendedAd {

    private static volatile String sAppKey;

    private PlayableRecommendedAd() {
    }

    /** Sets the key that recommended ads load with from then on. */
    public static void init(Context context, String appKey, boolean foreign) {
        sAppKey = appKey;
    }

    public static PlayableRecommendedInterstitialAd newIlAd() {
        return new PlayableRecommendedInterstitialAd();
    }

    public static PlayableRecommendedRewardAd newRdAd() {
        return new PlayableRecommendedRewardAd();
    }

    /** The key of the last init, or null before any. */
    static String appKey() {
        return sAppKey;
    }
}
