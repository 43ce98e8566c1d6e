// Stand-in for the PlayableAds SDK's PlayableRecommendedRewardAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import standin.Networks;

public class PlayableRecommendedRewardAd {

    private volatile PlayableRewardListener listener;
    private volatile boolean ready;

    PlayableRecommendedRewardAd() {
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    /** Loads with the key of the last PlayableRecommendedAd.init. */
    public void load() {
        final boolean fills = Networks.fills("playable", PlayableRecommendedAd.appKey());
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad once: displayed, rewarded, then closed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                if (listener != null) {
                    listener.onAdReward();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
