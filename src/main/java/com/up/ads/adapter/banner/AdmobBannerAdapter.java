/*
 * Loads an AdMob banner. It checks the config and builds an AdRequest that asks for
 * non-personalized ads unless privacy info was accepted. It creates the AdView once and attaches a
 * listener that routes AdMob events to the BannerCallback and the click listener, then starts the
 * load. The listener updates loading and loadTime, so isLoading and hasLoaded in BannerAdapterBase
 * reflect the outcome.
 */
package com.up.ads.adapter.banner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class AdmobBannerAdapter extends BannerAdapterBase {

    private AdView adView;

    @Override
    public void load(final BannerCallback callback) {
        // Without a config, or with an empty placeId below, the method returns early and the
        // callback is never called.
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("AdmobBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        Bundle extras = new Bundle();
        if (AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext()) == false) {
            // "npa" set to "1" is AdMob's network extra for non-personalized ads, added only when
            // privacy info has not been accepted.
            extras.putString("npa", "1");
        }

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        if (!TextUtils.isEmpty(config.adTag)) {
            // When adTag is present it is passed to MobileAds.initialize as the app id, and this
            // happens on every load.
            MobileAds.initialize(UPAdsSdk.getContext(), config.adTag);
        }

        // The view and its size are fixed on the first load: RECTANGLE gives MEDIUM_RECTANGLE,
        // BANNER gives BANNER and anything else gives SMART_BANNER. A later setSize only takes
        // effect after destroy clears adView.
        if (adView == null) {
            adView = new AdView(UPAdsSdk.getContext());
            adView.setAdUnitId(config.placeId);
            if (size == AdType.RECTANGLE) {
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                if (size == AdType.BANNER) {
                    adView.setAdSize(AdSize.BANNER);
                } else {
                    adView.setAdSize(AdSize.SMART_BANNER);
                }
            }
        }
        // The listener is replaced on every load, so events go to the callback of the most recent
        // load call.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                loading = false;
                if (callback != null) {
                    callback.onFailed("AdmobBannerAdapter failed with code: " + code);
                }
            }

            @Override
            public void onAdLoaded() {
                loadTime = System.currentTimeMillis();
                loading = false;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (clickListener != null) clickListener.onClick();
            }
        });

        // startLoading runs before loadAd so loadStartTime is set before any callback can clear
        // the loading flag.
        startLoading();
        adView.loadAd(request);
    }

    @Override
    public void destroy() {
        try {
            loading = false;
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPlatformName() {
        return AdPlatform.ADMOB.getName();
    }
}
