package com.up.ads.adapter.interstitial.adapters;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdType;

/**
 * Base of the interstitial adapters: the load and show marks and the loading state.
 */
public abstract class BaseInterstitialAdapter extends AdAdapterBase {
    protected long loadStartTime;
    protected long showTime;

    @Override
    public AdType getAdType() {
        return AdType.INTERSTITIAL;
    }

    /** Marks the start of a network load. */
    protected void startLoading() {
        loadStartTime = System.currentTimeMillis();
    }

    /** Marks the moment before the network shows the ad. */
    protected void prepare() {
        showTime = System.currentTimeMillis();
    }

    /** Stops a load in flight, answering what the network was loading, or null. */
    public Object stopLoading() {
        return null;
    }

    public boolean isLoading() {
        return false;
    }
}
