/*
 * Wraps an InnerInterstitialAd as an interstitial adapter. load needs a placement id and aff JSON
 * in config; it releases any earlier ad, builds a new one from the SDK context and attaches a
 * listener. Load results (onLoaded, onFailed) go to the AdLoadCallback passed to load, keyed by
 * config.getKey(), while open, click and close events go to the base class's adListener. show only
 * acts once isReady confirms a completed load, and it passes config.requestId to the display
 * activity. destroy removes the ad from the registry the display activity reads and detaches its
 * listener.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;

/**
 * 插屏广告 内部
 */
public class InnerInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * The current inner ad; it stays null until load passes the config check, and destroy sets it
     * back to null.
     */
    private InnerInterstitialAd innerAd;

    private InnerInterstitialAdapter(final Context context) {

    }

    @Override
    public void destroy() {
        // release removes the ad from the static registry, so a display activity started later can
        // no longer find it by id.
        if (innerAd != null) {
            innerAd.release();
            innerAd.setListener(null);
            innerAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.INNER.getName();
    }

    @Override
    public boolean isReady() {
        // The inner ad is ready only after a load that found all three cached images, and each
        // show clears that, so a second show needs a new load.
        return innerAd != null && innerAd.isReady();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Without config, load returns at once and neither callback is told.
        if (config == null) {
            return;
        }

        if (!TextUtils.isEmpty(config.placeId)
                && !TextUtils.isEmpty(config.affJson)) {

            // A reload releases the previous ad first.
            destroy();
            // The ad holds this context weakly and starts its display activity with
            // FLAG_ACTIVITY_NEW_TASK, so the context need not be an Activity.
            innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
            innerAd.setPlacement(config.placeId);
            innerAd.setAffJson(config.affJson);
            // The listener has to be attached before innerAd.load(), because load reports its
            // result synchronously and marks itself ready only when a listener is present.
            innerAd.setListener(new InnerInterstitialListener() {
                @Override
                public void onFailed(int code) {
                    LogHelper.d("Interstitial failed callback from " + getType());
                    if (callback != null) {
                        callback.onLoadFailed(
                                config.getKey(),
                                "InnerInterstitialAdapter failed with code: " + code);
                    }
                }

                @Override
                public void onClicked() {
                    LogHelper.d("Interstitial clicked callback from " + getType());
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                }

                @Override
                public void onClosed() {
                    LogHelper.d("Interstitial closed callback from " + getType());
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onOpened() {
                    LogHelper.d("Interstitial opened callback from " + getType());
                    if (adListener != null) {
                        adListener.onAdOpened();
                    }
                }

                @Override
                public void onLoaded() {
                    LogHelper.d("Interstitial loaded callback from " + getType());
                    if (callback != null) {
                        callback.onLoaded(config.getKey());
                    }
                }
            });
            // startLoading runs before innerAd.load(), because that call can report onLoaded or
            // onFailed before it returns.
            super.startLoading();
            innerAd.load();
        } else {
            // A missing placeId or affJson only logs a warning, and the callback is never told.
            LogHelper.w("InnerInterstitialAdapter 配置有错，请检查配置参数");
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            // The request id travels in the intent so the activity can tag its show and click
            // events.
            innerAd.show(config.requestId);
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    public static InnerInterstitialAdapter create(Context context) {
        return new InnerInterstitialAdapter(context);
    }
}
