// Stand-in for the Pangle SDK's TTAdNative (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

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
    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final boolean fills = Networks.fills("tt", TTAdSdk.appId()) && Networks.fills("tt", slot.codeId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (!fills) {
                    listener.onError(NO_FILL, "no ad for code id " + slot.codeId);
                    return;
                }
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean fills = Networks.fills("tt", TTAdSdk.appId()) && Networks.fills("tt", slot.codeId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (!fills) {
                    listener.onError(NO_FILL, "no ad for code id " + slot.codeId);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }
}
