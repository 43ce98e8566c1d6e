// Stand-in for the Facebook Audience Network SDK's InterstitialAd (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd extends FullScreenAdBase<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shown: displayed with its impression, then dismissed. */
    public boolean show() {
        return showOnce(l -> {
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
        }, l -> l.onInterstitialDismissed(this));
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        InterstitialAdListener l = listener;
        if (l != null) {
            l.onAdClicked(this);
        }
    }
}
