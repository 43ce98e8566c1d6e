// Stand-in for the Pangle SDK's TTFullScreenVideoAd (stubs/, not the real SDK).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd
        extends VideoAdBase<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener> {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays once: shown, video complete, closed. A second call does nothing. */
    public void showFullScreenVideoAd(Activity activity) {
        playOnce(FullScreenVideoAdInteractionListener::onAdShow,
                FullScreenVideoAdInteractionListener::onVideoComplete,
                FullScreenVideoAdInteractionListener::onAdClose);
    }

    /** Test entry: a click on the ad's call-to-action bar. */
    public void performClick() {
        postToListener(FullScreenVideoAdInteractionListener::onAdVideoBarClick);
    }
}
