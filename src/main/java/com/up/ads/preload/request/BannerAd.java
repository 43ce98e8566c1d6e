/*
 * Banner preload request run in parallel mode. The inherited priority slot holds a load limit kept
 * at 2 or more, and the refresh interval defaults to 15 seconds when unset or non-positive.
 */
package com.up.ads.preload.request;

import com.up.ads.adapter.format.AdType;
import com.up.ads.preload.AdFactory;

public class BannerAd extends AdRequest2 {

    private int loadLimit;
    private int intervalSeconds;

    @Override
    public AdFactory.ExecutionMode getExecutionMode() {
        return AdFactory.ExecutionMode.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }

    @Override
    public int getPriority() {
        // A stored value of 0 or 1 is raised to 2 and written back.
        if (loadLimit < 2) {
            loadLimit = 2;
        }
        return loadLimit;
    }

    public int getIntervalSeconds() {
        if (intervalSeconds <= 0) {
            intervalSeconds = 15;
        }
        return intervalSeconds;
    }

    @Override
    public void setPriority(int loadLimit) {
        this.loadLimit = loadLimit;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }
}
