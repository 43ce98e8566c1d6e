/*
 * Reward video preload request run in parallel mode, with a completed flag and a reward delay
 * stored as given.
 */
package com.up.ads.preload.request;

import com.up.ads.adapter.format.AdType;
import com.up.ads.preload.AdFactory;

public class RewardVideoAd2 extends AdRequest2 {

    private boolean completed;
    private long rewardDelay;

    @Override
    public AdFactory.ExecutionMode getExecutionMode() {
        return AdFactory.ExecutionMode.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }

    public long getRewardDelay() {
        return rewardDelay;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setRewardDelay(long rewardDelay) {
        this.rewardDelay = rewardDelay;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
