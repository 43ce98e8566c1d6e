// Stand-in helper shared by the Facebook Audience Network SDK's ad stand-ins (stubs/, not the real SDK).
package com.facebook.ads;

import java.util.function.Consumer;

import standin.Networks;

/**
 * The placement, load and show that InterstitialAd and RewardedVideoAd share, for their listener
 * type L. Every answer comes on the main looper and reaches the listener set at that moment, if any.
 */
abstract class FullScreenAdBase<L extends AdListener> implements Ad {

    private final String placementId;
    volatile L listener;
    private volatile boolean loaded;

    FullScreenAdBase(String placementId) {
        this.placementId = placementId;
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
                L l = listener;
                loaded = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(FullScreenAdBase.this);
                } else {
                    l.onError(FullScreenAdBase.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once, each step in a post of its own; false when none is loaded. */
    @SafeVarargs
    final boolean showOnce(Consumer<L>... steps) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        for (final Consumer<L> step : steps) {
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    L l = listener;
                    if (l != null) {
                        step.accept(l);
                    }
                }
            });
        }
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
