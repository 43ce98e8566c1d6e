// Stand-in for the Google Mobile Ads SDK's banner AdView (stubs/, not the real SDK).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Networks;

public final class AdView extends FrameLayout {

    private AdListener listener;
    private String adUnitId;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored here; the real view must have it set before loadAd and sizes the banner
     * by it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fills = Networks.fills("admob", adUnitId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(3); // no fill
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** A click on the banner leaves the application. */
    @Override
    public boolean performClick() {
        super.performClick();
        AdListener l = listener;
        if (l != null) {
            l.onAdLeftApplication();
        }
        return true;
    }
}
