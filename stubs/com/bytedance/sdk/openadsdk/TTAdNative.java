// Stand-in for the Pangle SDK's TTAdNative (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import java.util.function.BiConsumer;

import standin.Networks;

public class TTAdNative {

    /** The stand-in's one error code: no ad for the request. */
    private static final int NO_FILL = -1;

    TTAdNative() {
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** Answers the ad, then its cached video; or an error when the app id or code id is refused. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answerLoad(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answerLoad(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            listener.onRewardVideoCached();
        });
    }

    /** Posts the loaded answer, or the error when the app id or the slot's code id is refused. */
    private static void answerLoad(final AdSlot slot, final BiConsumer<Integer, String> error,
            final Runnable loaded) {
        final boolean fills = Networks.fills("tt", TTAdSdk.appId()) && Networks.fills("tt", slot.codeId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (!fills) {
                    error.accept(NO_FILL, "no ad for code id " + slot.codeId);
                    return;
                }
                loaded.run();
            }
        });
    }
}
