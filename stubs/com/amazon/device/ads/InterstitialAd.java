// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd (stubs/, not the real SDK).
package com.amazon.device.ads;

import android.content.Context;

import standin.Networks;

public final class InterstitialAd implements Ad {

    private volatile AdListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads for the app key registered with AdRegistration. */
    public void loadAd() {
        ready = false;
        final boolean fills = Networks.fills("amazon", AdRegistration.appKey());
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                ready = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(InterstitialAd.this, new AdProperties());
                } else {
                    l.onAdFailedToLoad(InterstitialAd.this, new AdError(3, "No fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad; its listener has no opened event, only the dismissal. */
    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l != null) {
                    l.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
