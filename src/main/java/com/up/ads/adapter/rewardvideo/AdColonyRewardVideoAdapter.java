/*
 * Wraps the AdColony SDK as a rewarded-video adapter on top of RewardVideoAdapterBase, which
 * supplies config and adListener. load checks the zone settings, configures the SDK once per
 * process with GDPR consent values, then requests an interstitial for config.zoneTag. The answer
 * comes back through interstitialListener: a fill stores the ad and reports onLoaded to the saved
 * AdLoadCallback, and a no-fill reports onLoadFailed. show registers rewardListener as the
 * process-wide AdColony reward listener and plays the stored ad. Open, click, close and reward
 * events are passed on to adListener.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.common.util.PrivacyHelper;

/**
 * Needs an Activity context. The constructor casts to Activity, so other contexts should go
 * through create().
 */
public class AdColonyRewardVideoAdapter extends RewardVideoAdapterBase {
    private Activity activity;

    /**
     * Static, so it is shared by every instance. It is set from configure's return value, so a
     * false result makes the next load try to configure again.
     */
    private static boolean sdkConfigured;

    public AdColonyRewardVideoAdapter(Context context) {
        // Throws ClassCastException for a non-Activity context. create() checks for this and
        // returns null before the constructor can run.
        this.activity = (Activity) context;
    }

    private AdLoadCallback loadCallback;
    private AdColonyInterstitial ad;
    @Override
    public void load(AdLoadCallback callback) {
        // With no config, load returns without calling the callback, so the caller never gets a
        // result.
        if (config == null)
            return;
        // All three settings are required. If any one is empty, load logs a warning and returns
        // without reporting through the callback.
        if (TextUtils.isEmpty(config.zoneIds) || TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.zoneTag)){
            LogHelper.w("AdcolonyRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;

        // The SDK is configured before the first request. Later loads skip this block once
        // configure has returned true.
        if (!sdkConfigured) {
            boolean gdprRequired = PrivacyHelper.isGdprRequired(activity, CharsetConstants.GDPR_KEY);
            boolean privacyAccepted = AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity);
            // The consent string is "1" when the user accepted the privacy info, and "0"
            // otherwise.
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(privacyAccepted?"1":"0") //是否开发者已经获取了该用户的同意
                    .setGDPRRequired(gdprRequired);
            // Splits a comma-separated list with no trimming. "z1,z2" gives ["z1","z2"], but "z1,
            // z2" gives ["z1"," z2"].
            String[] zoneIds = config.zoneIds.split(",");
            sdkConfigured = AdColony.configure(activity, appOptions, config.adTag, zoneIds);
        }

        // Turns off AdColony's pre-show confirmation dialog and post-show results dialog.
        AdColonyAdOptions options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);
        // Called before the request, so it comes before recordLoadCostTime in onRequestFilled.
        super.markLoadStart();
        // The result arrives asynchronously through interstitialListener, not as a return value.
        AdColony.requestInterstitial(config.zoneTag, interstitialListener, options);
    }

    @Override
    public String getType() {
        return AdPlatform.ADCOLONY.getName();
    }

    /**
     * Returns null for a non-Activity context, so the constructor's cast can't fail on this path.
     */
    public static AdColonyRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)){
            return null;
        }
        return new AdColonyRewardVideoAdapter(context);
    }

    @Override
    public void show() {
        if (isReady()) {
            // A false return from show() is reported as onAdShowFailed. When the adapter is not
            // ready, show() reports nothing.
            // AdColony has one reward listener for all ads: the showing adapter takes it.
            AdColony.setRewardListener(rewardListener);
            boolean shown = ad.show();
            if (!shown) {
                if (adListener != null){
                    adListener.onAdShowFailed("Adcolony Video show return false");
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold: an ad has been filled, that ad has not expired, and AdAvailability
        // allows ads.
        return ad != null && !ad.isExpired() && AdAvailability.isAvailable();
    }

    @Override
    public void destroy() {
        // Destroys the ad, detaches its listener and drops the reference, so isReady returns false
        // until the next fill. loadCallback is kept.
        if (ad != null){
            ad.destroy();
            ad.setListener(null);
            ad = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Only successful rewards reach adListener. A failed reward is logged and goes no further.
     */
    AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(AdColonyReward reward) {
            LogHelper.d("Video rewarded callback from "+getType());
            if (reward.success() && adListener != null) {
                adListener.onRewarded();
            }
        }
    };

    /**
     * Each override first calls the AdColonyInterstitialListener version through super, then
     * forwards the event.
     */
    AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener(){
        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogHelper.d("Video loaded callback from "+getType());
            // Stored before recordLoadCostTime and onLoaded, so isReady() is already true inside
            // those callbacks.
            ad = adColonyInterstitial;
            AdColonyRewardVideoAdapter.super.recordLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogHelper.d("Video failed callback from "+getType());
            super.onRequestNotFilled(zone);
            // The listener does not clear ad here. A previously filled ad stays in place, and
            // isReady keeps reporting on it.
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "AdcolonyRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogHelper.d("Video closed callback from "+getType());
            // ad is not cleared on close. After this, isReady depends on the ad's own isExpired().
            super.onClosed(ad);
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogHelper.d("Video opened callback from "+getType());
            super.onOpened(ad);
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogHelper.d("Video clicked callback from "+getType());
            super.onClicked(ad);
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };


}
