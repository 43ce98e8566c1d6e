// Stand-in for the Tencent GDT SDK's InterstitialAD (stubs/, not the real SDK).
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.Networks;

public class InterstitialAD {

    private static final String NETWORK = "gdt";
    private static final int NO_AD = 5004;

    private final String appId;
    private final String posId;
    private volatile AbstractInterstitialADListener listener;
    private volatile boolean loaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fills = Networks.fills(NETWORK, appId) && Networks.fills(NETWORK, posId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                loaded = fills;
                AbstractInterstitialADListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onADReceive();
                } else {
                    l.onNoAD(new AdError(NO_AD, "no ad"));
                }
            }
        });
    }

    /** Shows a received ad once: onADOpened, then onADClosed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AbstractInterstitialADListener l = listener;
                if (l != null) {
                    l.onADOpened();
                }
            }
        });
        // onADClosed is queued right after onADOpened in this stub, while the GDT interstitial
        // reports it only when the user closes the shown ad.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AbstractInterstitialADListener l = listener;
                if (l != null) {
                    l.onADClosed();
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    /** Test entry: a click on the shown ad. */
    public void performClick() {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AbstractInterstitialADListener l = listener;
                if (l != null) {
                    l.onADClicked();
                }
            }
        });
    }
}
