/*
 * Loads and shows myTarget interstitial ads as rewarded video, building a new InterstitialAd for
 * every load and destroying the previous one first. isReady requires a non-null ad,
 * AdAvailability, and the loaded flag. That flag is set by onLoad and cleared at load start, on
 * display, on dismiss and on no-ad. Load results go to the AdLoadCallback saved by load, and
 * click, open, close and reward events go to the inherited adListener.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.availability.AdAvailability;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class VkRewardVideoAdapter extends RewardVideoAdapterBase {
    /**
     * Used for the consent lookup and to create each InterstitialAd; getInstance does not require
     * an Activity.
     */
    private Context context;

    @Override
    public String getType() {
        return AdPlatform.VK.getName();
    }

    @Override
    public boolean isReady() {
        // All three conditions must hold, so a destroyed ad, a pending load or an already shown ad
        // all make show do nothing.
        return interstitialAd != null && loaded && AdAvailability.isAvailable();
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached before destroy so the old ad's events no longer reach
            // interstitialListener.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;

        if (TextUtils.isEmpty(config.placeId)) {
            LogHelper.w("VkRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.callback = callback;

        // A non-numeric placeId is a configuration error like a missing one.
        int slotId = 0;

        try {
            // For example, "1234" gives slot 1234, while "abc" throws and load returns without
            // calling the callback.
            slotId = Integer.parseInt(config.placeId);
        } catch (Throwable throwable) {
            LogHelper.w("VkRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // Consent is set on the SDK before the ad is built and loaded.
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));

        // The previous ad is destroyed first, so its late events cannot reach this adapter.
        destroy();
        interstitialAd = new InterstitialAd(slotId, context);
        interstitialAd.setListener(interstitialListener);

        // Cleared before the request so that isReady stays false until onLoad.
        loaded = false;
        markLoadStart();
        interstitialAd.load();
    }

    @Override
    public void show() {
        if (isReady()) {
            markShowStart();

            interstitialAd.show();
        }
    }

    private VkRewardVideoAdapter(Context context) {
        this.context = context;
    }

    public static VkRewardVideoAdapter getInstance(Context context) {

        return new VkRewardVideoAdapter(context);
    }

    InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onClick(InterstitialAd interstitialAd) {
            LogHelper.d("Video clicked callback from " + getType());

            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            LogHelper.d("Video closed callback from " + getType());

            loaded = false;

            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            LogHelper.d("Video opened callback from " + getType());

            // Cleared as soon as the ad is shown, so the same ad cannot be shown twice and a new
            // load is needed.
            loaded = false;

            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            LogHelper.d("Video loaded callback from " + getType());

            recordLoadCostTime();

            loaded = true;

            if (callback != null) {
                // Reports config.getKey(), the same id used on failure.
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();

            loaded = false;

            if (callback != null) {
                callback.onLoadFailed(config.getKey(), "VkRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {
            LogHelper.d("Video rewarded callback from " + getType());

            if (adListener != null) {
                adListener.onRewarded();
            }
        }
    };

    /**
     * Null until the first load and again after destroy.
     */
    private InterstitialAd interstitialAd;

    private boolean loaded = false;

    private AdLoadCallback callback;
}
