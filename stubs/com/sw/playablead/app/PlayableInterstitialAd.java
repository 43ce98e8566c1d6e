// Stand-in for the PlayableAds SDK's PlayableInterstitialAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import android.content.Context;

public class PlayableInterstitialAd extends PlayableAdBase<PlayableAdListener> {

    private final String appKey;

    public PlayableInterstitialAd(Context context, String appKey, boolean foreign) {
        this.appKey = appKey;
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    /** No effect in the stand-in. */
    public void setDebug(boolean debug) {
    }

    /** No effect in the stand-in. */
    public void setCpApId(String cpApId) {
    }

    public void load() {
        loadWith(appKey, PlayableAdListener::onAdLoaded, PlayableAdListener::onAdLoadFailed);
    }

    /** Shows a loaded ad once: displayed, then closed. */
    public void show() {
        showOnce(PlayableAdListener::onAdDisplayed, PlayableAdListener::onAdClosed);
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        postToListener(PlayableAdListener::onAdClicked);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
