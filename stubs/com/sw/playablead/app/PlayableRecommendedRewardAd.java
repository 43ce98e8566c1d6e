// Stand-in for the PlayableAds SDK's PlayableRecommendedRewardAd (stubs/, not the real SDK).
package com.sw.playablead.app;

public class PlayableRecommendedRewardAd extends PlayableAdBase<PlayableRewardListener> {

    PlayableRecommendedRewardAd() {
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    /** Loads with the key of the last PlayableRecommendedAd.init. */
    public void load() {
        loadWith(PlayableRecommendedAd.appKey(), PlayableRewardListener::onAdLoaded,
                PlayableRewardListener::onAdLoadFailed);
    }

    /** Shows a loaded ad once: displayed, rewarded, then closed. */
    public void show() {
        showOnce(PlayableRewardListener::onAdDisplayed, PlayableRewardListener::onAdReward,
                PlayableRewardListener::onAdClosed);
    }
}
