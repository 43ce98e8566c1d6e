/*
 * Loads and shows an AdMob interstitial, reporting load results to an AdLoadCallback and display
 * events to the base class's adListener. load checks placeId and builds a request that carries
 * npa=1 when privacy info is not accepted. It initialises MobileAds with adTag when one is set and
 * creates the InterstitialAd once. It then sets the listener and requests the ad on the main
 * thread. The loaded flag lets isReady answer off the main thread. show checks isReady, calls
 * prepare and shows the ad, and destroy detaches the listener so the next load builds a new ad
 * object.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {
    private InterstitialAd interstitialAd;
    private AdLoadCallback loadCallback;
    /**
     * Mirrors the ad's load state for callers off the main thread, where isLoaded is not queried.
     * onAdLoaded sets it; failure, open, close and each new load clear it.
     */
    private boolean loaded = false;

    /**
     * Each callback first runs the SDK's default handler, then updates loaded and forwards the
     * event.
     */
    AdListener admobListener = new AdListener() {

        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            super.onAdClosed();
            // Closing clears loaded, so isReady stays false until the next onAdLoaded.
            loaded = false;
            if (AdmobInterstitialAdapter.super.adListener != null) {
                AdmobInterstitialAdapter.super.adListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            LogHelper.d("Interstitial failed callback from " + getType());
            super.onAdFailedToLoad(errorCode);

            loaded = false;
            if (loadCallback != null) {
                // The callback receives the config key and AdMob's numeric error code.
                loadCallback.onLoadFailed(config.getKey(), "AdmobInterstitialAdapter failed with code: " + errorCode);
            }
        }

        // Leaving the application is the event forwarded to adListener as a click.
        @Override
        public void onAdLeftApplication() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            super.onAdLeftApplication();
            if (AdmobInterstitialAdapter.super.adListener != null) {
                AdmobInterstitialAdapter.super.adListener.onAdClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            LogHelper.d("Interstitial loaded callback from " + getType());
            super.onAdLoaded();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdOpened() {
            LogHelper.d("Interstitial opened callback from " + getType());
            super.onAdOpened();
            // Opening clears loaded, so a shown ad no longer counts as ready on the
            // background-thread path.
            loaded = false;
            if (AdmobInterstitialAdapter.super.adListener != null) {
                AdmobInterstitialAdapter.super.adListener.onAdOpened();
            }
        }
    };

    /**
     * The context is not kept; load builds the ad with the SDK's context instead.
     */
    private AdmobInterstitialAdapter(Context context) {

    }

    public static AdmobInterstitialAdapter create(Context context) {
        return new AdmobInterstitialAdapter(context);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.ADMOB.getName();
    }

    @Override
    public boolean isReady() {
        boolean res = false;
        // on the main thread the ad itself is asked, elsewhere the tracked load state is used
        if (ThreadHelper.isMainThread()) {
            res = (interstitialAd != null && interstitialAd.isLoaded());
        } else {
            res = (interstitialAd != null && loaded);
        }
        // Readiness also requires AdAvailability, so a loaded ad can still report false.
        return res && AdAvailability.isAvailable();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("AdmobInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        loadCallback = callback;

        Bundle extras = new Bundle();
        // When privacy info is not accepted, the request asks for non-personalised ads through the
        // npa extra.
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            extras.putString("npa", "1");
        }

        final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        if (!TextUtils.isEmpty(config.adTag)) {
            // adTag is optional; when it is empty, MobileAds is not initialised here.
            MobileAds.initialize(UPAdsSdk.getContext(), config.adTag);
        }

        // The ad object and its unit id are reused across loads until destroy, so a placeId
        // changed in between is not applied.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setAdUnitId(config.placeId);
        }

        // loaded is reset before the request, so a true value left from an earlier load cannot
        // pass isReady off the main thread while the new load runs.
        loaded = false;

        // The listener, startLoading and loadAd run on the main thread. A throw there is reported
        // through the caller's callback.
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd.setAdListener(admobListener);
                    AdmobInterstitialAdapter.super.startLoading();
                    interstitialAd.loadAd(request);
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onLoadFailed(config.getKey(), "AdmobInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public Object stopLoading() {
        // Returns the ad object itself, so isLoading is true whenever an InterstitialAd exists,
        // from the first load until destroy.
        return interstitialAd;
    }

    @Override
    public boolean isLoading() {
        return stopLoading() != null;
    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        if (isReady()) {
            // prepare runs only when the ad is ready, immediately before show.
            prepare();
            interstitialAd.show();
        }
    }
}
