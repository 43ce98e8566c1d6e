/*
 * Interstitial preload request run in parallel mode. Besides the base settings, it carries a
 * placement name, a skippable flag, a cache time, a duration and a display delay, each stored
 * exactly as given.
 */
package com.up.ads.preload.request;

import com.up.ads.adapter.format.AdType;
import com.up.ads.preload.AdFactory;

public class InterstitialAd2 extends AdRequest2 {

    private String placement;
    private boolean skippable;
    private long cacheTime;
    private long displayDelay;
    private long duration;

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement){
        this.placement = placement;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    @Override
    public AdFactory.ExecutionMode getExecutionMode() {
        return AdFactory.ExecutionMode.Parallel;
    }

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    /**
     * Only written here; there is no getter in this class for the stored value.
     */
    public void setDisplayDelay(long displayDelay) {
        this.displayDelay = displayDelay;
    }
}
