// Stand-in for the Facebook Audience Network SDK's banner AdView (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Networks;

public final class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fills = Networks.fills("facebook", placementId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(AdView.this);
                    // Logged at once on load, seen or not; the real SDK logs the impression only
                    // once the banner is on screen.
                    l.onLoggingImpression(AdView.this);
                } else {
                    l.onError(AdView.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** A click on the banner. */
    @Override
    public boolean performClick() {
        super.performClick();
        AdListener l = listener;
        if (l != null) {
            l.onAdClicked(this);
        }
        return true;
    }
}
