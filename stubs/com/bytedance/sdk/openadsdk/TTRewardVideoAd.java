// Stand-in for the Pangle SDK's TTRewardVideoAd (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Networks;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private volatile RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: shown, video complete, reward verified, closed. A second call does nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                if (listener != null) {
                    listener.onVideoComplete();
                }
                // The slot names no reward, so the amount and name are left unset.
                if (listener != null) {
                    listener.onRewardVerify(true, 0, null);
                }
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }
}
