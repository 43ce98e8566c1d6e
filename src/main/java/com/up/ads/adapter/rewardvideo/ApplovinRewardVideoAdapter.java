/*
 * Wraps AppLovin incentivized interstitials as a rewarded-video adapter. Each load sets user
 * consent, gets an SDK instance from config.sdkKey (or a key found for the context), creates an
 * interstitial for config.zoneTag or the default zone, and preloads it. loadListener reports the
 * load result to the saved callback. show plays the ad with three listeners: displayListener,
 * playbackListener and clickListener. They turn AppLovin events into adListener calls, and
 * playbackListener treats a fully watched video as the reward.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

/**
 * Instances come only from create(). Each load replaces rewardedInterstitial.
 */
public class ApplovinRewardVideoAdapter extends RewardVideoAdapterBase {
    private Context context;
    /**
     * Set in load and read in loadListener.adReceived to match the received ad's zone.
     */
    private String zoneId;

    private ApplovinRewardVideoAdapter(Context context) {
        this.context = context;
    }

    private AdLoadCallback loadCallback;
    private AppLovinIncentivizedInterstitial rewardedInterstitial;
    @Override
    public void load(AdLoadCallback callback) {
        // With no config, load returns without calling the callback.
        if (config == null)
            return;
        loadCallback = callback;
        // Consent is set on every load, before the SDK instance is fetched.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
        String applovinSdkKey = config.sdkKey;
        // When config gives no key, the key comes from AppLovinSdkUtils.retrieveSdkKey for this
        // context.
        if(TextUtils.isEmpty(applovinSdkKey))
            applovinSdkKey = AppLovinSdkUtils.retrieveSdkKey(context);

        // Each load builds new AppLovinSdkSettings for this call.
        AppLovinSdk sdk = AppLovinSdk.getInstance(applovinSdkKey, new AppLovinSdkSettings(), context);
        if (sdk != null){
            // A null or empty user id leaves the SDK identifier unset.
            if (!TextUtils.isEmpty(getUserId())) {
                sdk.setUserIdentifier(getUserId());
            }
            zoneId = config.zoneTag;
            // An empty zoneTag creates the default-zone interstitial. Otherwise the ad is tied to
            // that zone.
            if (TextUtils.isEmpty(zoneId)) {
                rewardedInterstitial = AppLovinIncentivizedInterstitial.create(sdk);
            }else{
                rewardedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
            }
            // If create returns null, no preload starts and the callback hears nothing.
            if (rewardedInterstitial != null) {
                super.markLoadStart();
                rewardedInterstitial.preload(loadListener);
            }
        }else {
            // The failure is reported only here, when getInstance returned null.
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "ApplovinRewardVideoAdapter failed  with message: sdk is null");
            }
        }

    }

    @Override
    public String getType() {
        return AdPlatform.APPLOVIN.getName();
    }

    /**
     * Accepts any Context. The context is kept and later passed to show().
     */
    public static ApplovinRewardVideoAdapter create(Context context) {
        return new ApplovinRewardVideoAdapter(context);
    }

    @Override
    public void show() {
        if (isReady()) {
            // markShowStart is called only when isReady() passes. A show call on an unready
            // adapter reports nothing.
            markShowStart();
            // config.subId is passed as the second argument. The reward listener argument is null;
            // the playback listener reports a fully watched video to adListener as the reward.
            rewardedInterstitial.show(context, config.subId, null, playbackListener,
                    displayListener,
                    clickListener);
        }
    }

    @Override
    public boolean isReady() {
        // Ready means an interstitial exists, AppLovin reports it displayable, and AdAvailability
        // allows ads.
        return rewardedInterstitial != null && rewardedInterstitial.isAdReadyToDisplay() && AdAvailability.isAvailable();
    }

    @Override
    public void destroy() {
        // Only drops the reference. No SDK teardown is called, and isReady is false until the next
        // load.
        if (rewardedInterstitial != null){
            rewardedInterstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Converts preload results into AdLoadCallback calls, keyed by config.getKey().
     */
    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            LogHelper.d("Video loaded callback from "+getType());
            // Success is reported for the default ad when no zoneId is configured, else only when
            // zoneId equals the received ad's zone.
            if (TextUtils.isEmpty(zoneId) || zoneId.equals(appLovinAd.getZoneId())) {
                // If zoneId is set and the ad's zone differs, neither onLoaded nor onLoadFailed is
                // sent for this ad.
                ApplovinRewardVideoAdapter.super.recordLoadCostTime();
                if (loadCallback != null) {
                    loadCallback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void failedToReceiveAd(int i) {
            LogHelper.d("Video failed callback from "+getType());
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "ApplovinRewardVideoAdapter failed with code: " + i);
            }
        }
    };

    /**
     * adDisplayed maps to onAdOpened and adHidden maps to onAdClosed.
     */
    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            LogHelper.d("Video opened callback from "+getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            LogHelper.d("Video closed callback from "+getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    /**
     * percentViewed is ignored. Only the fullyWatched flag decides whether onRewarded fires.
     */
    AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            LogHelper.d("Video rewarded callback from "+getType());
            if (fullyWatched && adListener != null) {
                adListener.onRewarded();
            }
        }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            LogHelper.d("Video clicked callback from "+getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };

    /**
     * Exposes the current interstitial object. It is null before a load or after destroy.
     */
    @Override
    public Object getExtraData() {
        return rewardedInterstitial;
    }
}
