// Stand-in for the Google Mobile Ads SDK's InterstitialAd (stubs/, not the real SDK).
package com.google.android.gms.ads;

import android.content.Context;

import standin.Networks;

public final class InterstitialAd {

    private volatile AdListener listener;
    private volatile boolean loaded;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        final boolean fills = Networks.fills("admob", adUnitId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                loaded = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(3); // no fill
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdOpened();
                }
            }
        });
        // Closed right after opening with no user action; the real ad stays up until the user
        // dismisses it.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdClosed();
                }
            }
        });
    }

    /** Test entry: a click on the ad, which leaves the application. */
    public void performClick() {
        AdListener l = listener;
        if (l != null) {
            l.onAdLeftApplication();
        }
    }
}
