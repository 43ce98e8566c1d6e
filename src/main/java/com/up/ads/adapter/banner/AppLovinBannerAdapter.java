/*
 * Loads AppLovin banners on the main thread. The callback is kept in a field. The run sets user
 * consent, takes the SDK key from the config or from AppLovin's own lookup and gets an SDK
 * instance. It then builds a view sized for RECTANGLE or BANNER, attaches load and click listeners
 * and calls loadNextAd. Load results update loading and loadTime in BannerAdapterBase, and destroy
 * releases the view and clears the loading flag.
 */
package com.up.ads.adapter.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;

/**
 * Unlike the other banner adapters, this one creates a new AppLovinAdView on every load with a
 * RECTANGLE or BANNER size, destroying the previous one.
 */
public class AppLovinBannerAdapter extends BannerAdapterBase {

    private AppLovinAdView adView;
    /**
     * Overwritten on each load; the listeners read it through the field, so a view still loading
     * from an earlier call reports to the newest callback.
     */
    private BannerCallback callback;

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
        return AdPlatform.APPLOVIN.getName();
    }

    @Override
    public void load(BannerCallback callback) {
        if (config == null) {
            return;
        }
        this.callback = callback;
        // All SDK work runs on the main thread. Any Throwable there is reported as a failed load.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = UPAdsSdk.getContext();
                    // The consent flag is copied from AccessPrivacyInfoManager on every load, so a
                    // change in acceptance applies to the next request.
                    AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

                    String sdkKey = config.sdkKey;
                    if (TextUtils.isEmpty(sdkKey)) {
                        // An empty config.sdkKey falls back to AppLovinSdkUtils.retrieveSdkKey.
                        sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
                    }

                    AppLovinSdk sdkInstance = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
                    // A null SDK instance ends the run with no callback and without setting
                    // loading.
                    if (sdkInstance == null) {
                        return;
                    }

                    if (size == AdType.RECTANGLE) {
                        // The previous view is destroyed before it is replaced; this also clears
                        // loading, which startLoading sets again below.
                        destroy();
                        adView = new AppLovinAdView(sdkInstance, AppLovinAdSize.MREC, context);
                        // MREC width and height are given in dp by AppLovinAdSize and converted to
                        // pixels for the layout.
                        adView.setLayoutParams(
                                new FrameLayout.LayoutParams(
                                        AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getWidth()),
                                        AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.MREC.getHeight())));
                    } else if (size == AdType.BANNER) {
                        destroy();
                        adView = new AppLovinAdView(sdkInstance, AppLovinAdSize.BANNER, context);
                        // The banner fills the parent's width; only its height comes from the
                        // AppLovin banner size, converted to pixels.
                        adView.setLayoutParams(
                                new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        AppLovinSdkUtils.dpToPx(context, AppLovinAdSize.BANNER.getHeight())));
                    }
                    // For a size other than RECTANGLE or BANNER no view is built, so on a first
                    // load nothing happens and no callback fires. After an earlier load, the
                    // existing view is reused with new listeners.
                    if (adView != null) {
                        adView.setAdLoadListener(new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                loadTime = System.currentTimeMillis();
                                loading = false;
                                if (AppLovinBannerAdapter.this.callback != null) {
                                    AppLovinBannerAdapter.this.callback.onLoaded();
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int code) {
                                loading = false;
                                if (AppLovinBannerAdapter.this.callback != null) {
                                    AppLovinBannerAdapter.this.callback.onFailed("ApplovinBannerAdapter failed with code: " + code);
                                }
                            }
                        });
                        adView.setAdClickListener(new AppLovinAdClickListener() {
                            @Override
                            public void adClicked(AppLovinAd appLovinAd) {
                                if (clickListener != null) {
                                    clickListener.onClick();
                                }
                            }
                        });
                        startLoading();
                        adView.loadNextAd();
                    }

                } catch (Throwable e) {
                    // Any Throwable in the run, including one from SDK setup, ends loading and is
                    // reported through the stored callback.
                    loading = false;
                    if (AppLovinBannerAdapter.this.callback != null) {
                        AppLovinBannerAdapter.this.callback.onFailed("ApplovinBannerAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });

    }
}
