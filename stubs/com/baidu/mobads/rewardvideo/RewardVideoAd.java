// Stand-in for the Baidu ads SDK's RewardVideoAd (stubs/, not the real SDK).
package com.baidu.mobads.rewardvideo;

import android.content.Context;

import standin.Networks;

/**
 * Plays no video. Load answers onVideoDownloadSuccess or onAdFailed as Networks decides for the
 * placement id. Show posts onAdShow, playCompletion and onAdClose(1) at once, and onAdClick and
 * onVideoDownloadFailed are never called.
 */
public class RewardVideoAd {

    public interface RewardVideoAdListener {

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onAdClose(float playScale);
    }

    private static final String NETWORK = "baidu";

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private volatile boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        final boolean fills = Networks.fills(NETWORK, adPlaceId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onVideoDownloadSuccess();
                } else {
                    listener.onAdFailed("no ad");
                }
            }
        });
    }

    /** True from a downloaded video until it is shown. */
    public boolean isReady() {
        return ready;
    }

    /** Plays a downloaded video once: onAdShow, playCompletion, onAdClose(1). */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener == null) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.playCompletion();
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(1f);
            }
        });
    }
}
