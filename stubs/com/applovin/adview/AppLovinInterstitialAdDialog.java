// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog (stubs/, not the real SDK).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

import standin.Networks;

/**
 * Renders nothing: each shown ad is reported displayed and then hidden straight away. performClick
 * is a test entry that AppLovin's dialog does not have.
 */
public final class AppLovinInterstitialAdDialog {

    private volatile AppLovinAdDisplayListener displayListener;
    private volatile AppLovinAdClickListener clickListener;
    private volatile AppLovinAd shownAd;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        shownAd = ad;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AppLovinAdDisplayListener l = displayListener;
                if (l != null) {
                    l.adDisplayed(ad);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                AppLovinAdDisplayListener l = displayListener;
                if (l != null) {
                    l.adHidden(ad);
                }
            }
        });
    }

    /** Test entry: a click on the ad last shown. */
    public void performClick() {
        AppLovinAdClickListener l = clickListener;
        if (l != null) {
            l.adClicked(shownAd);
        }
    }
}
