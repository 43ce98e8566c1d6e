package com.up.ads.cache.support.lifecycle;

/**
 * Hears the app come to the foreground or go to the background.
 */
public interface AppStateListener {
    /**
     * foreground: an activity of the app is resumed; active: that activity is the game's own (the
     * one the SDK was started with), not an ad covering it.
     */
    void onStateChanged(boolean foreground, boolean active);
}
