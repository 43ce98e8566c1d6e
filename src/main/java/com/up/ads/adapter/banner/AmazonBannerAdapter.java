/*
 * Loads an Amazon banner into one AdLayout and reports the result to a BannerCallback. load checks
 * the config for an app key and registers it. It builds the layout on first use, at 300x250 for
 * RECTANGLE or 320x50 otherwise, then attaches a new listener and requests an ad. The listener
 * clears the shared loading flag, getView exposes the layout, and destroy releases it.
 */
package com.up.ads.adapter.banner;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.tool.LogHelper;

/**
 * Banner adapter built on an AdLayout. The layout is created on the first load and reused by later
 * loads until destroy clears it.
 */
public class AmazonBannerAdapter extends BannerAdapterBase{
    private AdLayout adLayout;
    @Override
    public void load(BannerCallback callback) {
        // A null config makes load a no-op, so the caller gets neither onLoaded nor onFailed.
        if (config == null) {
            return;
        }

        // An empty app key is only logged; this early return also fires no callback.
        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("AmazonBannerAdapter 配置有错，请检查配置参数");
            return;
        }

        // The key is registered on every load and before the layout is created, so the first
        // AdLayout is built after the key is set.
        AdRegistration.setAppKey(config.appKey);

        // The size is read only when the layout is first built. A later change of size has no
        // effect until destroy resets adLayout.
        if (adLayout == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (size == AdType.RECTANGLE) {
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_300x250);
            } else {
                adLayout = new AdLayout(UPAdsSdk.getContext(), AdSize.SIZE_320x50);
            }
            adLayout.setLayoutParams(params);
        }

        // A new listener is set on each load and captures that call's callback, so results go to
        // the latest caller. Expanded, collapsed and dismissed events are ignored.
        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                // Success stamps loadTime with the wall-clock time and clears loading before the
                // callback runs, so the callback sees the adapter idle.
                loadTime = System.currentTimeMillis();
                loading = false;
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                // Failure clears loading but leaves loadTime at its previous value; the message
                // carries the SDK error code and text.
                loading = false;
                if (callback != null) {
                    callback.onFailed("AmazonBannerAdapter failed with code: " + adError.getCode() + " message: " + adError.getMessage());
                }
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }

        });

        /*
         * Call loadAd on the ad object.
         */
        startLoading();
        adLayout.loadAd();

    }

    @Override
    public void destroy() {
        // Any Throwable from the SDK's destroy is swallowed. loading is cleared first, so the flag
        // is reset even when destroy throws.
        try {
            loading = false;
            if (adLayout != null) {
                adLayout.destroy();
                adLayout = null;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public View getView() {
        // Null before the first load and after destroy.
        return adLayout;
    }

    @Override
    public String getPlatformName() {
        // The platform name comes from the shared AdPlatform enum.
        return AdPlatform.AMAZON.getName();
    }
}
