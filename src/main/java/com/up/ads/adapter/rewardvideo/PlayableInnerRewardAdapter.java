/*
 * Adapts the playable recommended-ad SDK as a rewarded-video adapter. load checks playableTag and
 * hands the work to ThreadHelper, so it returns before the ad loads. On the worker thread, loadAd
 * initializes the SDK, creates a recommended ad only when none is held, attaches rewardListener
 * and starts loading. Load results go to the saved AdLoadCallback and display events go to
 * adListener. A Throwable on the worker is reported as a load failure.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedRewardAd;
import com.sw.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;

/**
 * Has no constructor with a context. The SDK gets its context from UPAdsSdk.getContext().
 */
public class PlayableInnerRewardAdapter extends RewardVideoAdapterBase {
    /**
     * Kept across loads. Only destroy sets it back to null.
     */
    private PlayableRecommendedRewardAd recommendedAd;

    private AdLoadCallback loadCallback;

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;
        // With no playableTag, load logs a warning and returns with no callback.
        if (TextUtils.isEmpty(config.playableTag)) {
            LogHelper.w("PlayableInnerAdsRewardAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;

        // load returns at once. Any callback then comes from the SDK listener or from the catch
        // below.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PlayableInnerRewardAdapter.super.markLoadStart();
                    loadAd();
                }catch (Throwable throwable){
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(), "PlayableInnerAdsRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });

    }

    @Override
    public String getType() {
        return AdPlatform.PLAYABLEADS_INNER.getName();
    }

    /**
     * The context argument is not used.
     */
    public static PlayableInnerRewardAdapter create(Context context) {
        return new PlayableInnerRewardAdapter();
    }

    @Override
    public void show() {
        // Any Throwable from isReady or show is swallowed, so adListener hears nothing from a
        // failed show.
        try {
            if (isReady()) {
                recommendedAd.show();
            }
        }catch (Throwable throwable){

        }
    }

    @Override
    public boolean isReady() {
        // Ready means an ad object exists, the SDK says it is ready, and AdAvailability allows
        // ads.
        return recommendedAd != null && recommendedAd.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public void destroy() {
        // Detaches the listener before dropping the reference. No SDK destroy call is made.
        if (recommendedAd != null) {
            recommendedAd.setAdListener(null);
            recommendedAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    private void loadAd() {
        // init runs on every load with the current playableTag and sIsIpForeign.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), config.playableTag, UPAdsSdk.sIsIpForeign);
        // A new ad object is made only when none is held. Repeat loads reuse it.
        if (recommendedAd == null) {
            recommendedAd = PlayableRecommendedAd.newRdAd();
        }
        // The listener is attached again on every load, so the reused object reports to this
        // adapter.
        recommendedAd.setAdListener(rewardListener);
        recommendedAd.load();
    }

    /**
     * Load events go to loadCallback and display events go to adListener.
     */
    PlayableRewardListener rewardListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            LogHelper.d("Video loaded callback from "+getType());
            PlayableInnerRewardAdapter.super.recordLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Video failed callback from "+getType());
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "PlayableInnerAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Video opened callback from "+getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked() {
            LogHelper.d("Video clicked callback from "+getType());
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
            LogHelper.d("Video rewarded callback from "+getType());
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Video closed callback from "+getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };
}
