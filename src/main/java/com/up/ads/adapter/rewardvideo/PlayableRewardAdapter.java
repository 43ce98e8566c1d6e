/*
 * Adapts the playable reward SDK as a rewarded-video adapter. Each load gets an SDK ad for
 * config.playableTag, attaches rewardListener, sets debug mode and starts loading on the calling
 * thread. rewardListener reports load results to the saved AdLoadCallback, and display, click,
 * reward and close events to adListener. show and isReady both work on the ad object from the
 * latest load.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;

/**
 * Instances come only from create(). The context is passed to the SDK on every load.
 */
public class PlayableRewardAdapter extends RewardVideoAdapterBase {
    private Context context;
    private PlayableRewardAd rewardAd;

    private PlayableRewardAdapter(Context context) {
        this.context = context;
    }

    private AdLoadCallback loadCallback;

    @Override
    public void load(AdLoadCallback callback) {
        // With no config, load returns without calling the callback.
        if (config == null)
            return;
        // With no playableTag, load logs a warning and returns with no callback.
        if (TextUtils.isEmpty(config.playableTag)) {
            LogHelper.w("PlayableAdsRewardAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // A fresh reference is taken on every load for the configured playableTag and sIsIpForeign.
        rewardAd = PlayableRewardAd.getInstance(context, config.playableTag, UPAdsSdk.sIsIpForeign);
        // The listener is set before load() so the load result reaches this adapter.
        rewardAd.setAdListener(rewardListener);
        // Debug mode is on exactly when getLoadStart() is positive. For example, 0 turns it off
        // and 3 turns it on.
        rewardAd.setDebug(AdLoadConfig.getInstance().getLoadStart() > 0);
        // markLoadStart is called just before load(), so recordLoadCostTime in onAdLoaded covers
        // the load.
        super.markLoadStart();
        rewardAd.load();
    }

    @Override
    public String getType() {
        return AdPlatform.PLAYABLEADS.getName();
    }

    public static PlayableRewardAdapter create(Context context) {
        return new PlayableRewardAdapter(context);
    }

    @Override
    public void show() {
        // When not ready, show does nothing. A Throwable thrown by show is swallowed and not
        // reported.
        if (isReady()) {
            try {
                rewardAd.show();
            } catch (Throwable throwable) {

            }
        }
    }

    @Override
    public boolean isReady() {
        // Ready means an ad exists, the SDK says it is ready, and AdAvailability allows ads.
        return rewardAd != null && rewardAd.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public void destroy() {
        // The listener is detached, then the SDK object is destroyed and the reference cleared, so
        // isReady is false until the next load.
        if (rewardAd != null) {
            rewardAd.setAdListener(null);
            rewardAd.destroy();
            rewardAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Load events go to loadCallback, keyed by config.getKey(). Display events go to adListener.
     */
    PlayableRewardListener rewardListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            LogHelper.d("Video loaded callback from " + getType());
            PlayableRewardAdapter.super.recordLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Video failed callback from " + getType());
            // markLoadFailed is called before onLoadFailed, the same order as the other adapters.
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "PlayableAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        // A no-reward outcome is ignored. Only onAdReward forwards onRewarded.
        @Override
        public void onAdNoReward(String s) {

        }

        @Override
        public void onAdReward() {
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Video closed callback from " + getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };
}
