// Stand-in for the Pangle SDK's TTFullScreenVideoAd (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Networks;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private volatile FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: shown, video complete, closed. A second call does nothing. */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                if (listener != null) {
                    listener.onVideoComplete();
                }
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    /** Test entry: a click on the ad's call-to-action bar. */
    public void performClick() {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
    }
}
