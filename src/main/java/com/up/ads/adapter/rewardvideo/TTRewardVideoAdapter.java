/*
 * Adapts the ByteDance reward video SDK in two stages. load initialises the SDK with the
 * configured app id and requests ads for formatTag. onRewardVideoAdLoad keeps the returned ad and
 * hooks its play events to adListener, and onRewardVideoCached then marks the ad cached and
 * reports success. The cached flag links load, isReady and show: it is cleared when a load starts
 * and after each show, so one loaded ad is shown at most once. destroy detaches the play listener
 * and drops the ad.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ImageSizeHelper;

public class TTRewardVideoAdapter extends RewardVideoAdapterBase {
    private Activity activity;
    private TTRewardVideoAd ttRewardVideoAd; //CSJ
    private com.up.ads.loader.AdLoadCallback loadCallback;
    private boolean cached = false; //是否加载完成

    private TTRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }


    @Override
    public void destroy() {
        // Unhooking the interaction listener stops events from the dropped ad reaching adListener.
        if (ttRewardVideoAd != null) {
            ttRewardVideoAd.setRewardAdInteractionListener(null);
            ttRewardVideoAd = null;
        }
    }

    @Override
    public String getType() {
        return AdKeys.CSJ_REWARDVIDEO;
    }

    @Override
    public boolean isReady() {
        // Besides a cached ad, the Activity passed to create must not be finishing, since show
        // presents the ad with it.
        return ttRewardVideoAd != null && cached && activity != null && !activity.isFinishing();
    }

    @Override
    public void load(com.up.ads.loader.AdLoadCallback callback) {
        if (config == null) return;

        // Missing adTag or formatTag ends the load without calling the callback.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.formatTag)) {// 广告参数配置有错
            LogHelper.w("TTRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback; //加载回调
        // The SDK is initialised with the application context on every load, using adTag as the
        // app id and the package name as the app name.
        Context context = UPAdsSdk.getContext();

        //初始化
        TTAdConfig ttAdConfig = new TTAdConfig.Builder() //初始化SDK
                .appId(config.adTag) //接入的appId
                .useTextureView(false) //使用TextureView控件播放视频
                .appName(context.getPackageName()) //应用名称
                .titleBarTheme(1) //落地页主题
                .allowShowPageWhenScreenLock(true) //是否允许sdk展示的广告运行在锁屏之上
                .debug(false) //是否打开调试日志
                .supportMultiProcess(false) //是否支持多进程
        .build();
        TTAdSdk.init(context,ttAdConfig);

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Two ads are asked for per request, but the field keeps only the ad handed to
        // onRewardVideoAdLoad.
        final int cnt = 2;  //请求广告数量
        AdSlot adSlot = new AdSlot.Builder() //申请广告参数
                .setCodeId(config.formatTag)
                .setAdCount(cnt) //加载广告个数
                .setImageAcceptedSize(Integer.parseInt(ImageSizeHelper.getImageSize(activity)), Integer.parseInt(ImageSizeHelper.getImageSize(activity))) //可以定制获取的原生广告图尺寸
                .build();
        // Cleared before the request so isReady stays false until this load's video is cached.
        cached = false;
        markLoadStart();
        ttAdNative.loadRewardVideoAd(adSlot,new TTAdNative.RewardVideoAdListener(){
            @Override
            public void onError(int code, String message) {
                LogHelper.d("Video failed callback from " + getType());
                markLoadFailed();
                if (loadCallback != null) { //加载失败
                    loadCallback.onLoadFailed(config.getKey(),"TTRewardVideoAdapter failed with code: " + code + " and message: " + message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored before it is cached, and isReady still needs cached, so the ad
                // cannot be shown yet.
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogHelper.d("Video opened callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogHelper.d("Video clicked callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogHelper.d("Video closed callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        LogHelper.d("Video rewarded callback from " + getType());
                        // Only a verified reward, signalled by a true first argument, is
                        // forwarded.
                        if (b && adListener != null) {
                            adListener.onRewarded();
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                LogHelper.d("Video loaded callback from " + getType());
                cached = true;
                recordLoadCostTime();
                if (loadCallback != null) {
                    loadCallback.onLoaded(config.getKey()); //加载成功
                }
            }
        });
    }

    @Override
    public void show() {
        //广告播放
        if (isReady()) {
            ttRewardVideoAd.showRewardVideoAd(activity);
            // Cleared after show so isReady turns false and the same ad is not shown twice; a new
            // load is needed first.
            cached = false;
        }
    }

    public static TTRewardVideoAdapter create(Context context) {
        // Returns null for a non-Activity context, which the constructor could not cast.
        if (!(context instanceof Activity)) return null;
        return new TTRewardVideoAdapter(context);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
