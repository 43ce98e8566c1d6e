// Stand-in helper shared by the PlayableAds SDK's ad class stand-ins (stubs/, not the real SDK).
package com.sw.playablead.app;

import java.util.function.Consumer;

import standin.Networks;

/**
 * The state, load and show that PlayableInterstitialAd, PlayableRewardAd and the two recommended
 * ads share, for their listener type L. Every answer comes on the main looper and reaches the
 * listener set at that moment, if any.
 */
abstract class PlayableAdBase<L> {

    volatile L listener;
    volatile boolean ready;

    public boolean isReady() {
        return ready;
    }

    /** Loads with this key: ready when it fills, then loaded or failed. */
    void loadWith(String key, final Consumer<L> loaded, final Consumer<L> failed) {
        final boolean fills = Networks.fills("playable", key);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                callListener(fills ? loaded : failed);
            }
        });
    }

    /** Shows a ready ad once: its steps in order, in one post. */
    @SafeVarargs
    final void showOnce(Consumer<L>... steps) {
        if (!ready) {
            return;
        }
        ready = false;
        postToListener(steps);
    }

    /** Posts these calls, each to the listener of that moment. */
    @SafeVarargs
    final void postToListener(final Consumer<L>... calls) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                for (Consumer<L> call : calls) {
                    callListener(call);
                }
            }
        });
    }

    private void callListener(Consumer<L> call) {
        L l = listener;
        if (l != null) {
            call.accept(l);
        }
    }
}
