// Stand-in for the Sigmob SDK's WindRewardInfo (stubs/, not the real SDK).
package com.sigmob.windad.rewardedVideo;

/** The reward of a video that was watched to its end, handed over when it closes. */
public class WindRewardInfo {

    WindRewardInfo() {
    }
}
