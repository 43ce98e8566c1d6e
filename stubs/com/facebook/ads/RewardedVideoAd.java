// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd extends FullScreenAdBase<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Shown: the impression (opened), then the completed video (the reward), then closed. */
    public boolean show() {
        return showOnce(l -> l.onLoggingImpression(this),
                RewardedVideoAdListener::onRewardedVideoCompleted,
                RewardedVideoAdListener::onRewardedVideoClosed);
    }
}
