// Stand-in for the myTarget SDK's InterstitialAd (stubs/, not the real SDK).
package com.my.target.ads;

import android.content.Context;

import standin.Networks;

public class InterstitialAd {

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    private static final String NETWORK = "vk";

    private final int slotId;
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers onLoad, or onNoAd when the slot is 0 or refused. */
    public void load() {
        final boolean fills = slotId > 0 && Networks.fills(NETWORK, String.valueOf(slotId));
        Networks.post(new Runnable() {
            @Override
            public void run() {
                loaded = fills;
                InterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onLoad(InterstitialAd.this);
                } else {
                    l.onNoAd("no ad for slot " + slotId, InterstitialAd.this);
                }
            }
        });
    }

    /** Shows a loaded ad once: displayed, video completed, dismissed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Display, video completion and dismissal all fire in one posted task in this stub, while
        // the myTarget interstitial opens a full-screen ad and reports onDismiss only once the
        // user closes it.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null) {
                    l.onDisplay(InterstitialAd.this);
                    l.onVideoCompleted(InterstitialAd.this);
                    l.onDismiss(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
