// Stand-in for the Pangle SDK's TTRewardVideoAd (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd extends VideoAdBase<TTRewardVideoAd.RewardAdInteractionListener> {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: shown, video complete, reward verified, closed. A second call does nothing. */
    public void showRewardVideoAd(Activity activity) {
        // The slot names no reward, so the amount and name are left unset.
        playOnce(RewardAdInteractionListener::onAdShow, RewardAdInteractionListener::onVideoComplete,
                l -> l.onRewardVerify(true, 0, null), RewardAdInteractionListener::onAdClose);
    }
}
