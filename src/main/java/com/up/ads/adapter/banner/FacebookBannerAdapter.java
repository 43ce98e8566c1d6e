/*
 * Loads a Facebook Audience Network banner. It initializes the SDK, ignoring any error. It creates
 * the AdView once, sized from the requested size, and attaches a listener that routes errors,
 * loads and clicks to the callback and click listener. It then starts the load. destroy clears
 * loading and releases the view, so the next load builds it again with the current size.
 */
package com.up.ads.adapter.banner;

import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.tool.LogHelper;

public class FacebookBannerAdapter extends BannerAdapterBase {

    private AdView adView;

    @Override
    public void load(final BannerCallback callback) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("FacebookBannerAdapter 配置有错，请检查配置参数");
            return;
        }
        try {
            // Initialization runs on every load, and any Throwable it raises is ignored so the
            // load still goes ahead.
            AudienceNetworkAds.initialize(UPAdsSdk.getContext());
        } catch (Throwable e) {
        }

        String unitId = config.placeId;
        // The size is fixed when the view is first built: RECTANGLE gives RECTANGLE_HEIGHT_250,
        // BANNER gives BANNER_HEIGHT_50 and anything else gives AdSize.INTERSTITIAL. It changes
        // only after destroy.
        if (adView == null) {
            if (size == AdType.RECTANGLE) {
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.RECTANGLE_HEIGHT_250);
            } else if (size == AdType.BANNER) {
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.BANNER_HEIGHT_50);
            } else {
                adView = new AdView(UPAdsSdk.getContext(), unitId, AdSize.INTERSTITIAL);
            }
        }
        // The listener is replaced on every load, so events reach the most recent callback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loading = false;
                if (callback != null) {
                    callback.onFailed("FacebookBannerAdapter failed with message: " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadTime = System.currentTimeMillis();
                loading = false;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // startLoading runs before loadAd so the loading flag and start time are set before any
        // listener event can clear them.
        startLoading();
        adView.loadAd();
    }

    @Override
    public void destroy() {
        loading = false;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getPlatformName() {
        return AdPlatform.FACEBOOK.getName();
    }

}
