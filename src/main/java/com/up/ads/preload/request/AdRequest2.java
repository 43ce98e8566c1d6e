/*
 * Holds the settings shared by every typed preload request. Subclasses fix the execution mode and
 * ad type, and the rest are plain fields with getters and setters. AdFactory builds its cache key
 * from the ad type and ad unit id.
 */
package com.up.ads.preload.request;

import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.preload.frequency.FrequencyCap;
import com.up.ads.preload.AdFactory;

import java.util.ArrayList;

/**
 * Base for typed requests. AdFactory caches one strategy per combination of getAdType() and
 * getAdUnitId(), so both should be set before lookup.
 */
public abstract class AdRequest2 {
    /**
     * Stays -1 until setPriority is called; BannerAd overrides both accessors with its own field.
     */
    private int priority = -1;
    private String adId;
    private long timestamp;
    private boolean loaded;
    /**
     * Starts as an empty list; setAds replaces the reference with whatever list it is given.
     */
    private ArrayList<AdUnitKey> ads = new ArrayList<>();
    private FrequencyCap frequencyCap;
    private String name;
    private boolean wifiOnly;
    private long delay;

    public void setFrequencyCap(FrequencyCap frequencyCap) {
        this.frequencyCap = frequencyCap;
    }

    /**
     * getFactoryFor passes this value to create, which builds a ParallelRequestStrategy for
     * Parallel and returns null otherwise.
     */
    public abstract AdFactory.ExecutionMode getExecutionMode();

    public abstract AdType getAdType();

    public ArrayList<AdUnitKey> getAds() {
        return ads;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the adId field, which forms the second half of the AdFactory key.
     */
    public String getAdUnitId() {
        return adId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public FrequencyCap getFrequencyCap() {
        return frequencyCap;
    }

    public void setAds(ArrayList<AdUnitKey> ads) {
        this.ads = ads;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /** The wait before the preload starts, in ms. */
    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
