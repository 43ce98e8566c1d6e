package com.up.ads.adapter.interstitial.inner;

/**
 * Hears an InnerInterstitialAd's load outcome and its display.
 */
public interface InnerInterstitialListener {
    void onLoaded();

    void onFailed(int code);

    void onOpened();

    void onClicked();

    void onClosed();
}
