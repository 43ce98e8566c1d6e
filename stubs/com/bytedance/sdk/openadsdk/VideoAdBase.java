// Stand-in helper shared by the Pangle SDK's video ad stand-ins (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import java.util.function.Consumer;

import standin.Networks;

/**
 * The listener and the play-once that TTFullScreenVideoAd and TTRewardVideoAd share, for their
 * listener type L. Every call comes on the main looper and reaches the listener set at that
 * moment, if any.
 */
abstract class VideoAdBase<L> {

    volatile L listener;
    private boolean shown;

    /** Plays once: the steps in order, in one post. A second call does nothing. */
    @SafeVarargs
    final void playOnce(Consumer<L>... steps) {
        if (shown) {
            return;
        }
        shown = true;
        postToListener(steps);
    }

    /** Posts these calls, each to the listener of that moment. */
    @SafeVarargs
    final void postToListener(final Consumer<L>... calls) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                for (Consumer<L> call : calls) {
                    L l = listener;
                    if (l != null) {
                        call.accept(l);
                    }
                }
            }
        });
    }
}
