/*
 * Loads and shows Chartboost interstitials through the SDK's static API, and shares the static
 * initialized flag of ChartboostRewardVideoAdapter. The first load sets the delegate, applies the
 * privacy restriction, starts the SDK and replays the activity lifecycle; the delegate's
 * didInitialize then marks the SDK initialized and caches the interstitial. Later loads either
 * report at once, when an interstitial is already cached, or take the delegate back and cache
 * again. The delegate sends cache results to the stored loadCallback, and display events to the
 * listener that setAdListener keeps in AdapterHolder.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.rewardvideo.ChartboostRewardVideoAdapter;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class ChartboostInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Cast from the context in the constructor; create only builds an adapter for an Activity, so
     * the cast holds on that path.
     */
    private Activity activity;
    /**
     * Callback from the latest load call; the delegate reports cache results to whichever callback
     * is stored when they arrive.
     */
    private AdLoadCallback loadCallback;

    private ChartboostInterstitialAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getType() {
        return AdPlatform.CHARTBOOST.getName();
    }

    @Override
    public boolean isReady() {
        // Ready needs the SDK to hold a cached interstitial for the configured placement and
        // AdAvailability to allow ads.
        return Chartboost.hasInterstitial(config.chartboostTag) && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        // With no config the load returns without calling the callback, so no failure is reported.
        if (config == null)
            return;

        // The adTag and appSignature become the app id and signature for startWithAppId, so a
        // missing one stops the load; only a warning is logged and the callback is not called.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.appSignature)) {
            LogHelper.w("ChartboostInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        // The fallback is written back into config, so isReady, show and didInitialize all use the
        // same placement afterwards.
        if (TextUtils.isEmpty(config.chartboostTag)) {
            // Fall back to the Default placement when none is configured
            config.chartboostTag = "Default";
        }

        // Stored before either branch, so results from this load's cache request reach this
        // callback.
        this.loadCallback = loadCallback;

        // If an interstitial is already cached, success is reported at once with config.getKey()
        // and no cache request is made.
        if (ChartboostRewardVideoAdapter.initialized && isReady()) {
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        } else {
            // First-time path: the delegate is set before startWithAppId so that didInitialize
            // reaches it, and didInitialize issues the cache request.
            if (!ChartboostRewardVideoAdapter.initialized) {
                Chartboost.setDelegate(delegate);
                // Data collection is restricted exactly when the privacy info has not been
                // accepted.
                Chartboost.restrictDataCollection(activity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                Chartboost.startWithAppId(activity, config.adTag, config.appSignature);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.onResume(activity);
            } else {
                // Load timing is marked only on this path. The first request, issued from
                // didInitialize, is not marked. The SDK has one delegate: this load's adapter takes
                // it, so the cache result reaches this adapter's callback.
                Chartboost.setDelegate(delegate);
                super.startLoading();
                Chartboost.cacheInterstitial(config.chartboostTag);
            }
        }
    }

    @Override
    public void show() {
        // When not ready, show does nothing and reports nothing to the listener.
        if (isReady()) {
            prepare();
            // The lifecycle calls are replayed on the stored activity before each show.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showInterstitial(config.chartboostTag);
        }
    }

    public static ChartboostInterstitialAdapter create(Context context) {
        // Any other context gives null, because the constructor casts the context to Activity.
        if (!(context instanceof Activity))
            return null;

        return new ChartboostInterstitialAdapter(context);
    }

    /**
     * A single delegate gets both interstitial and rewarded-video events, so a cached or failed
     * rewarded video also reports through this adapter's loadCallback. The reported key is
     * adapterName + "_" + location, for example "chartboost" and "Default" give "chartboost_Default".
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            LogHelper.d("Interstitial loaded callback from " + getType() + " didCacheInterstitial");
            super.didCacheInterstitial(location);
            if (loadCallback != null) {
                loadCallback.onLoaded(config.adapterName + "_"  +location);
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            LogHelper.d("Interstitial loaded callback from " + getType() + " didCacheRewardedVideo");
            super.didCacheRewardedVideo(location);
            if (loadCallback != null) {
                loadCallback.onLoaded(config.adapterName + "_"  +location);
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            LogHelper.d("Interstitial clicked callback from " + getType() + " didClickInterstitial");
            super.didClickInterstitial(location);
            // A click reports onAdClicked and then onAdClosed; didCloseInterstitial reports
            // onAdClosed again if it fires later.
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClicked();
            }
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            LogHelper.d("Interstitial clicked callback from " + getType() + " didClickRewardedVideo");
            super.didClickRewardedVideo(location);
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClicked();
            }
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            LogHelper.d("Interstitial closed callback from " + getType() + " didCloseInterstitial");
            super.didCloseInterstitial(location);
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            LogHelper.d("Interstitial closed callback from " + getType() + " didCloseRewardedVideo");
            super.didCloseRewardedVideo(location);
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            LogHelper.d("Interstitial opened callback from " + getType() + " didDisplayInterstitial");
            super.didDisplayInterstitial(location);
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            LogHelper.d("Interstitial opened callback from " + getType() + " didDisplayRewardedVideo");
            super.didDisplayRewardedVideo(location);
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            LogHelper.d("Interstitial failed callback from " + getType() + " didFailToLoadInterstitial");
            super.didFailToLoadInterstitial(location, error);
            if (loadCallback != null) {
                // The failure key has the same form as the success key, for example
                // "chartboost_Default".
                loadCallback.onLoadFailed(config.adapterName + "_"  +location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            LogHelper.d("Interstitial failed callback from " + getType() + " didFailToLoadRewardedVideo");
            super.didFailToLoadRewardedVideo(location, error);
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.adapterName + "_"  +location, "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didInitialize() {
            LogHelper.d("Interstitial inited callback from " + getType() + " didInitialize");
            super.didInitialize();
            // The flag lives on ChartboostRewardVideoAdapter, so later loads here take the
            // cache-only branch.
            ChartboostRewardVideoAdapter.initialized = true;
            // Uses this adapter's placement, which is "Default" when the config left it empty.
            Chartboost.cacheInterstitial(config.chartboostTag);
        }
    };

    @Override
    public void setAdListener(AdapterListener listener) {
        // The listener is kept in AdapterHolder, not in the base class, and the delegate reads it
        // from there on every event.
        AdapterHolder.setRewardListener(listener);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

}
