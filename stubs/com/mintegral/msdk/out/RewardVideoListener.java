// Stand-in for the Mintegral SDK's RewardVideoListener (stubs/, not the real SDK).
package com.mintegral.msdk.out;

/** Events of one MTGRewardVideoHandler. */
public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String message);

    void onShowFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
