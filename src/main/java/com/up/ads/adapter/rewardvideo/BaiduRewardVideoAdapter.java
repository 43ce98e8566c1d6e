/*
 * Adapts the Baidu reward video SDK. create accepts only an Activity. load sets the app sid on the
 * Baidu SDK and builds a fresh ad for the placement, and the listener field turns SDK events into
 * loadCallback results and adListener events. Success is reported once the video has downloaded,
 * and isReady leaves the decision entirely to the SDK ad object.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.up.ads.strings.AdKeys;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;

public class BaiduRewardVideoAdapter extends RewardVideoAdapterBase {
    /**
     * Held as an Activity because the SDK classes are built and given the app sid with it; create
     * makes sure the cast succeeds.
     */
    private Activity activity;
    private RewardVideoAd rewardVideoAd;
    private AdLoadCallback loadCallback;

    private BaiduRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdKeys.BAIDU_REWARDVIDEO;
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A null config or a missing ironTag or adTag ends the load here without calling the
        // callback, so the caller gets neither success nor failure.
        if (config == null) return;

        if (TextUtils.isEmpty(config.ironTag) || TextUtils.isEmpty(config.adTag)) { //广告参数配置有错
            LogHelper.w("BaidumobRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        // Replaced on each call, so SDK results go to the latest callback.
        loadCallback = callback;
        AdSettings.setSupportHttps(true);
        // adTag serves as the app sid and ironTag as the placement id; the sid is set on both
        // AdView and XAdManager before the ad object is made.
        AdView.setAppSid(activity, config.adTag);
        XAdManager.getInstance(activity).setAppSid(config.adTag);
        // A new ad object is made on each load, so an earlier unshown ad is dropped and isReady
        // reflects only the latest request.
        rewardVideoAd = new RewardVideoAd(activity, config.ironTag, videoAdListener);
        markLoadStart();
        rewardVideoAd.load();
    }

    @Override
    public void show() {
        if (isReady()) {
            rewardVideoAd.show();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    RewardVideoAd.RewardVideoAdListener videoAdListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onAdShow() {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onAdClick() {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdFailed(String reason) {
            LogHelper.d("Video failed callback from " + getType());
            // An SDK failure is treated as a load failure, so loadCostTime becomes -2 and the
            // SDK's reason text goes to loadCallback.
            markLoadFailed();
            if (loadCallback != null) //加载回调
            {
                loadCallback.onLoadFailed(config.getKey(), "BaidumobRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onVideoDownloadSuccess() {
            // Only this event counts as loaded, so onLoaded fires once the video file has
            // downloaded rather than when the ad response arrives.
            LogHelper.d("Video loaded callback from " + getType());
            recordLoadCostTime();
            if (loadCallback != null) //加载回调
            {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onVideoDownloadFailed() {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();
            if (loadCallback != null) //加载回调
            {
                loadCallback.onLoadFailed(config.getKey() , "BaidumobRewardVideoAdapter failed ");
            }
        }

        @Override
        public void playCompletion() {
            // Playback reaching its end is what grants the reward in this adapter.
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onAdClose(float v) {
            // The float argument from the SDK is not used.
            LogHelper.d("Video closed callback from " + getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    public static BaiduRewardVideoAdapter create(Context context) {
        // A non-Activity context yields null here instead of a ClassCastException in the
        // constructor.
        if (!(context instanceof Activity)) return null;
        return new BaiduRewardVideoAdapter(context);
    }
}
