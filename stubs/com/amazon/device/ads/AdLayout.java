// Stand-in for the Amazon Mobile Ads SDK's banner AdLayout (stubs/, not the real SDK).
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.Networks;

/**
 * Decides a fill or a "No fill" error from Networks for the registered app key, not from a server;
 * the size is ignored and nothing is shown.
 */
public final class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads for the app key registered with AdRegistration. */
    public void loadAd() {
        final boolean fills = Networks.fills("amazon", AdRegistration.appKey());
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(AdLayout.this, new AdProperties());
                } else {
                    l.onAdFailedToLoad(AdLayout.this, new AdError(3, "No fill"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
