// Stand-in for the PlayableAds SDK's PlayableRewardListener (stubs/, not the real SDK).
package com.sw.playablead.app;

public interface PlayableRewardListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdDisplayed();

    void onAdClicked();

    void onAdNoReward(String reason);

    void onAdReward();

    void onAdClosed();
}
