package com.up.ads.listener;

/**
 * Hears the ad server's spider answer on the main thread: the request's "fn" value either way.
 */
public interface SpiderListener {
    void onSuccess(String fn);

    void onFailed(String fn);
}
