// Stand-in for the PlayableAds SDK's PlayableRecommendedInterstitialAd (stubs/, not the real SDK).
package com.sw.playablead.app;

public class PlayableRecommendedInterstitialAd extends PlayableAdBase<PlayableAdListener> {

    PlayableRecommendedInterstitialAd() {
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    /** Loads with the key of the last PlayableRecommendedAd.init. */
    public void load() {
        loadWith(PlayableRecommendedAd.appKey(), PlayableAdListener::onAdLoaded,
                PlayableAdListener::onAdLoadFailed);
    }

    /** Shows a loaded ad once: displayed, then closed. */
    public void show() {
        showOnce(PlayableAdListener::onAdDisplayed, PlayableAdListener::onAdClosed);
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        postToListener(PlayableAdListener::onAdClicked);
    }
}
