/*
 * Adapts the Sigmob reward video SDK, whose shared ad object is addressed per placement by subId.
 * load initialises the SDK once per process, attaches the listener field and requests the
 * placement with the customer id; show sends a request of the same shape. Load results go to
 * loadCallback, keyed by adapterName and the placement id. Play events go to whatever listener
 * AdapterHolder holds at the time they fire, which setAdListener fills in.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;

/**
 * Sigmob reward video adapter. Open, reward, click, close and play error events go through
 * AdapterHolder's reward listener.
 */
public class SigmobRewardVideoAdapter extends RewardVideoAdapterBase {
    private Activity activity;
    /**
     * Package-visible; set to the SDK's shared instance on each load and null until the first
     * load.
     */
    WindRewardedVideoAd sigmobAd; //Sigmob
    private com.up.ads.loader.AdLoadCallback loadCallback;

    private SigmobRewardVideoAdapter(Context context) {
        this.activity = (Activity)context;
    }

    @Override
    public String getType() {
        return AdKeys.SIGMOB_REWARDVIDEO;
    }

    @Override
    public boolean isReady() {
        // Readiness is asked per placement, so the SDK is queried only for config.subId.
        return sigmobAd != null && sigmobAd.isReady(config.subId);
    }

    /**
     * The listener is stored in AdapterHolder's reward slot, which is where the callbacks below
     * read it from.
     */
    @Override
    public void setAdListener(AdapterListener adapterListener) {
        AdapterHolder.setRewardListener(adapterListener);
    }

    @Override
    public void load(com.up.ads.loader.AdLoadCallback callback) {
        if (config == null) return;

        // All three values are needed: adTag and appKey initialise the SDK, and subId names the
        // placement.
        if (TextUtils.isEmpty(config.adTag) ||
                TextUtils.isEmpty(config.appKey) ||
                TextUtils.isEmpty(config.subId)) { //广告参数配置有错
            LogHelper.w("SigmobRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback; //加载回调
        // The SDK's static isInited flag limits startWithOptions to one call, so later configs
        // with other app keys do not initialise it again.
        if (!WindAds.isInited) {
            //初始化
            WindAds windAds = WindAds.sharedAds();
            windAds.startWithOptions(activity, new WindAdOptions(config.adTag, config.appKey));
        }
        // Because the instance is shared, the listener set on it here replaces the one set by any
        // earlier load.
        sigmobAd = WindRewardedVideoAd.sharedInstance();
        //注册广告回调
        sigmobAd.setWindRewardedVideoAdListener(videoAdListener);
        //广告请求参数
        WindAdRequest request = new WindAdRequest(config.subId, getUserId(), null);
        //开始加载
        markLoadStart();
        sigmobAd.loadAd(request);
    }

    @Override
    public void show() {
        if (isReady()) {
            // show takes a request as well as the Activity; it is rebuilt from the same subId and
            // user id that the load used.
            WindAdRequest request = new WindAdRequest(config.subId, getUserId(), null);
            sigmobAd.show(activity, request);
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

    public static SigmobRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) return null;
        return new SigmobRewardVideoAdapter(context);
    }

    WindRewardedVideoAdListener videoAdListener = new WindRewardedVideoAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            LogHelper.d("Video loaded callback from " + getType());
            recordLoadCostTime();
            if (loadCallback != null) { //加载成功
                // The key joins adapterName and the SDK's placement id, for example adapterName
                // sigmob and placement p1 give sigmob_p1, rather than the config.getKey() used by
                // the other adapters here.
                loadCallback.onLoaded(config.adapterName + "_" + placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {
            LogHelper.d("Video opened callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) { //广告展示成功的callback
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();
            if (loadCallback != null) { //加载失败
                loadCallback.onLoadFailed(config.adapterName + "_" + placementId,"SigmobRewardVideoAdapter failed with code: " + windAdError.toString());
            }
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
            LogHelper.w("Video open fail callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) { //广告展示失败的callback
                // A play failure is reported to the reward listener as a show failure, not to
                // loadCallback.
                AdapterHolder.getRewardListener().onAdShowFailed("Sigmob Video callback with " + windAdError.toString());
            }
        }

        @Override
        public void onVideoAdClicked(String s) {
            LogHelper.d("Video clicked callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) { //广告点击的callback
                AdapterHolder.getRewardListener().onAdClicked();
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
            LogHelper.d("Video closed callback from " + getType());
            // The SDK hands over a reward info only for a video watched to its end.
            if (windRewardInfo != null && AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onRewarded();
            }
            if (AdapterHolder.getRewardListener() != null) { //广告关闭的callback
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void onVideoAdLoadReceived(String placementId) {
        }
    };

}
