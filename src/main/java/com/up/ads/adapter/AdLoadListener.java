package com.up.ads.adapter;

/**
 * The answer to an adapter's spider request (AdAdapterBase.requestSpider), with the cache key.
 */
public interface AdLoadListener {

    void onLoaded(String adapterId, AdAdapterBase adapter);

    void onFailed(String adapterId, AdAdapterBase adapter);
}
