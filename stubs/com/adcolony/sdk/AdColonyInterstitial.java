// Stand-in for the AdColony SDK's AdColonyInterstitial (stubs/, not the real SDK).
package com.adcolony.sdk;

import standin.Networks;

public class AdColonyInterstitial {

    private volatile AdColonyInterstitialListener listener;
    private volatile boolean shown;
    private volatile boolean destroyed;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** An ad that was shown or destroyed can no longer be shown. */
    public boolean isExpired() {
        return shown || destroyed;
    }

    /** Shows the ad once: opened, then closed. False when it is expired. */
    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                }
                if (listener != null) {
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    /** Test entry: a click on the ad. */
    public void performClick() {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClicked(AdColonyInterstitial.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
