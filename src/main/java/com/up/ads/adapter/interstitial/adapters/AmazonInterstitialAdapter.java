/*
 * Wraps the Amazon interstitial SDK behind BaseInterstitialAdapter. load registers the app key,
 * builds one InterstitialAd with a listener on first use, and starts a request. The listener
 * reports load results to the stored AdLoadCallback and dismissal to adListener. show displays the
 * ad once isReady holds. The ad object and its listener are reused across loads until destroy
 * detaches the listener and drops the ad, after which the next load builds a fresh pair.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.LogHelper;

public class AmazonInterstitialAdapter extends BaseInterstitialAdapter {

    private InterstitialAd interstitialAd;
    /**
     * Replaced on every load, and the listener reads this field when an event fires, so results go
     * to the callback of the most recent load.
     */
    private AdLoadCallback loadCallback;

    /**
     * The context is not kept; the ad is built later from UPAdsSdk.getContext().
     */
    private AmazonInterstitialAdapter(Context context) {}

    @Override
    public void destroy() {
        // The listener is detached before the reference is dropped, so events from the old ad are
        // no longer forwarded and isReady turns false.
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.AMAZON.getName();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) return;
        // A missing app key ends the load with only a warning; the callback is neither stored nor
        // called, so the caller gets no result.
        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("AmazonInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = callback;
        AdRegistration.setAppKey(config.appKey);
        // Built only once; later loads reuse this ad and its listener and just call loadAd again.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                    LogHelper.d("Interstitial loaded callback from " + getType());
                    //外部监听不为空
                    if (loadCallback != null) {
                        // config.getKey() is read when the event fires, so it reflects the config
                        // at that moment.
                        loadCallback.onLoaded(config.getKey());
                    }
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    LogHelper.d("Interstitial failed callback from " + getType());
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(
                                config.getKey(), "AmazonInterstitialAdapter failed with code: "
                                + String.valueOf(adError.getCode()) + " message: " + adError.getMessage());
                    }
                }

                // Expand and collapse events are not forwarded to adListener.
                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                    LogHelper.d("Interstitial closed callback from " + getType());
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
        }
        super.startLoading();
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        if (isReady()) {
            // A false result from showAd is reported as onAdShowFailed. When the adapter is not
            // ready, nothing is reported.
            if (!interstitialAd.showAd()) {
                if (adListener != null) {
                    adListener.onAdShowFailed("Amazon Interstitial showAd return false");
                }
            } else if (adListener != null) {
                // The network's listener has no opened event, so a shown ad is reported opened here.
                adListener.onAdOpened();
            }
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Factory used in place of the private constructor; it returns a new adapter each time and the
     * context goes unused.
     */
    public static AmazonInterstitialAdapter create(Context context) {
        return new AmazonInterstitialAdapter(context);
    }
}
