package com.up.ads.loader;

/**
 * The answer to one load, for the unit that T names (its key or its AdUnitKey).
 */
public interface AdLoadCallback<T> {

    void onLoaded(T unit);

    void onLoadFailed(T unit, String message);

    /** A bidding network's price for the loaded unit. */
    void onPriceReady(T unit, double price);
}
