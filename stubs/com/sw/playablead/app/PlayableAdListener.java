// Stand-in for the PlayableAds SDK's PlayableAdListener (stubs/, not the real SDK).
package com.sw.playablead.app;

public interface PlayableAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdDisplayed();

    void onAdLoadFailed();

    void onAdLoaded();
}
