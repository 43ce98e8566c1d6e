// Stand-in for the Facebook Audience Network SDK's InterstitialAd (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;

import standin.Networks;

public final class InterstitialAd implements Ad {

    private final String placementId;
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(placementId);
    }

    /** A bid payload fills as the placement it was bid for; an empty payload does not. */
    public void loadAdFromBid(String payload) {
        load(payload == null || payload.isEmpty() ? null : placementId);
    }

    private void load(String id) {
        loaded = false;
        final boolean fills = Networks.fills("facebook", id);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                loaded = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(InterstitialAd.this);
                } else {
                    l.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                    l.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        InterstitialAdListener l = listener;
        if (l != null) {
            l.onAdClicked(this);
        }
    }
}
