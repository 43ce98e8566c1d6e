/*
 * Wraps the AdMob rewarded video SDK object as one process-wide adapter. load builds the ad
 * request on the calling thread, then initialises AdMob and starts the request on the main thread.
 * The listener field turns SDK events into loadCallback results and adListener events. The
 * isLoaded and isLoading flags are written by load and by those events; isReady reads isLoaded
 * when it is called off the main thread, and show does nothing until isReady is true.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;

public class AdmobRewardVideoAdapter extends RewardVideoAdapterBase {
    /**
     * Volatile so the double-checked creation in getInstance hands a fully built adapter to other
     * threads.
     */
    private static volatile AdmobRewardVideoAdapter instance = null;
    private Context context;
    private RewardedVideoAd rewardedVideoAd; //ADMOB
    private boolean isLoaded = false; //是否加载成功
    /**
     * Guards load: while it is true, further load calls only replace loadCallback and start no
     * second request.
     */
    private boolean isLoading = false; //是否加载中
    private AdLoadCallback loadCallback;

    private AdmobRewardVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
        // If destroy runs before any load, rewardedVideoAd is null; that error and any SDK error
        // are swallowed by the catch.
        try {
            rewardedVideoAd.destroy(context);
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public String getType() {
        return AdPlatform.ADMOB.getName();
    }

    @Override
    public boolean isReady() {
        boolean result = false;
        // On the main thread the SDK object is asked directly. On other threads only the isLoaded
        // flag kept by the listener is read, so the SDK object is not queried there.
        if (ThreadHelper.isMainThread()) {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded() && AdAvailability.isAvailable()) {
                result = true;
            }
        } else {
            if (rewardedVideoAd != null && isLoaded && AdAvailability.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) return;

        if (TextUtils.isEmpty(config.placeId)) { //广告参数配置有错
            LogHelper.w("AdmobRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        // Stored before the isLoading check, so a call made while a request is pending sends that
        // request's result to the newest callback.
        loadCallback = callback; //加载回调
        if (!isLoading) {
            Bundle extras = new Bundle();
            extras.putBoolean("_noRefresh", true);
            // Without accepted privacy consent the request carries npa=1, AdMob's flag for
            // non-personalised ads.
            if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
                extras.putString("npa", "1");
            }
            final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            // Cleared before the request starts, so the off-main-thread check in isReady reports
            // false until the new ad loads.
            isLoaded = false;
            isLoading = true;
            ThreadHelper.runOnMainThread(new Runnable() {
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(config.adTag)) {
                            // adTag is passed as the AdMob application id; when it is empty this
                            // initialise call is skipped.
                            MobileAds.initialize(UPAdsSdk.getContext(),config.adTag);
                        }
                        // The SDK object is created on the first load and reused after that, while
                        // the listener is set again on every load.
                        if (rewardedVideoAd == null) {
                            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(UPAdsSdk.getContext());
                        }
                        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
                        markLoadStart();
                        rewardedVideoAd.loadAd(config.placeId, request);
                    } catch (Throwable throwable) {
                        isLoading = false;
                        if (loadCallback != null) {
                            loadCallback.onLoadFailed(config.getKey(),"AdmobRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        //广告播放
        if (isReady()) {
            markShowStart();
            rewardedVideoAd.show();
        }
    }

    @Override
    public Object getExtraData() {
        return rewardedVideoAd;
    }

    @Override
    public boolean hasExtraData() {
        return getExtraData() != null;
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * The context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static AdmobRewardVideoAdapter getInstance(Context applicationContext) {
        if (instance == null) {
            synchronized (AdmobRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new AdmobRewardVideoAdapter(applicationContext);
                }
            }
        }
        return instance;
    }

    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LogHelper.d("Video loaded callback from " + getType());
            //广告加载成功
            recordLoadCostTime();
            isLoaded = true;
            isLoading = false;
            if (loadCallback != null) { //加载成功
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            LogHelper.d("Video opened callback from " + getType());
            //激励视频广告打开
            isLoaded = false;
            if (adListener != null) { //广告展示成功的callback
                adListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            LogHelper.d("Video closed callback from " + getType());
            //激励视频广告关闭
            isLoaded = false;
            if (adListener != null) { //广告关闭的callback
                adListener.onAdClosed();
            }
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogHelper.d("Video onRewarded callback from " + getType());
            //用户完成了视频，验证奖励
            if (adListener != null) { //广告奖励发放
                adListener.onRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogHelper.d("Video clicked callback from " + getType());
            //激励视频广告离开
            if (adListener != null) { //广告点击的callback
                adListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int i) {
            //广告加载失败
            isLoading = false;
            isLoaded = false;
            markLoadFailed();
            if (loadCallback != null) { //加载失败
                loadCallback.onLoadFailed(config.getKey(),"AdmobRewardVideoAdapter failed with code: " + i);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            //播放完成
        }

    };

}
