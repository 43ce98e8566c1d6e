// Stand-in for the AdColony SDK's AdColonyInterstitial (stubs/, not the real SDK).
package com.adcolony.sdk;

import standin.Networks;

public class AdColonyInterstitial {

    private volatile AdColonyInterstitialListener listener;
    private volatile boolean shown;
    private volatile boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** An ad that was shown or destroyed can no longer be shown. */
    public boolean isExpired() {
        return shown || destroyed;
    }

    /** Shows the ad once: opened, rewarded (to AdColony's reward listener), then closed. False when it is expired. */
    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                }
                AdColonyRewardListener rewardListener = AdColony.sRewardListener;
                if (rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward());
                }
                if (listener != null) {
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
