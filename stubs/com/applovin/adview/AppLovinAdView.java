// Stand-in for the AppLovin SDK's banner AppLovinAdView (stubs/, not the real SDK).
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

/**
 * Hands loading to the given SDK's ad service and only stores the ad it receives, rendering
 * nothing, unlike AppLovin's view. A click reaches the click listener even when no ad has arrived,
 * and then passes a null ad.
 */
public final class AppLovinAdView extends FrameLayout {

    private final AppLovinSdk sdk;
    private final AppLovinAdSize size;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;
    private boolean destroyed;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
        this.sdk = sdk;
        this.size = size;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void loadNextAd() {
        sdk.getAdService().loadNextAd(size, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                AppLovinAdLoadListener l = loadListener;
                if (destroyed) {
                    return;
                }
                ad = received;
                if (l != null) {
                    l.adReceived(received);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                AppLovinAdLoadListener l = loadListener;
                if (!destroyed && l != null) {
                    l.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loadListener = null;
        clickListener = null;
    }

    /** A click on the banner. */
    @Override
    public boolean performClick() {
        super.performClick();
        AppLovinAdClickListener l = clickListener;
        if (l != null) {
            l.adClicked(ad);
        }
        return true;
    }
}
