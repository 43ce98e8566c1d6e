package com.up.ads.adapter;

/**
 * What happens to a shown ad.
 */
public interface AdapterListener {

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    /** Reward video only: the player earned the reward. */
    void onRewarded();

    void onAdShowFailed(String message);
}
