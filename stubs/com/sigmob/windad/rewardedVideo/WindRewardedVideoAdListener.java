// Stand-in for the Sigmob SDK's WindRewardedVideoAdListener (stubs/, not the real SDK).
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdError;

/** Events of every placement of the shared WindRewardedVideoAd. */
public interface WindRewardedVideoAdListener {
    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdLoadError(WindAdError error, String placementId);

    void onVideoAdPlayError(WindAdError error, String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(WindRewardInfo info, String placementId);

    void onVideoAdLoadReceived(String placementId);
}
