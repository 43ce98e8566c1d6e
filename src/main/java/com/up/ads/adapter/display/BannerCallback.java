package com.up.ads.adapter.display;

/**
 * The answer to one banner load.
 */
public interface BannerCallback {

    void onLoaded();

    void onFailed(String message);
}
