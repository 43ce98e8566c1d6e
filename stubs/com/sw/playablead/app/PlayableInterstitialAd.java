// Stand-in for the PlayableAds SDK's PlayableInterstitialAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import android.content.Context;

import standin.Networks;

public class PlayableInterstitialAd {

    private final String appKey;
    private volatile PlayableAdListener listener;
    private volatile boolean ready;

    public PlayableInterstitialAd(Context context, String appKey, boolean foreign) {
        this.appKey = appKey;
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    /** No effect in the stand-in. */
    public void setDebug(boolean debug) {
    }

    /** No effect in the stand-in. */
    public void setCpApId(String cpApId) {
    }

    public void load() {
        final boolean fills = Networks.fills("playable", appKey);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad once: displayed, then closed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
