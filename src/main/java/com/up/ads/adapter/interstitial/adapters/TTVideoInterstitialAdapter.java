/*
 * Loads a full-screen video ad through TTAdSdk and shows it on the Activity the adapter was
 * created with; create returns an adapter only for an Activity context. load checks adTag and
 * formatTag and initialises the SDK with adTag as the app id. It builds an ad slot sized from the
 * screen and requests the ad. On success the ad is stored, loaded is set, the latest
 * AdLoadCallback is told, and an interaction listener is attached that forwards show, click and
 * close to adListener. isReady needs a loaded ad and a live Activity. show plays the ad and clears
 * loaded, so the same ad cannot be shown twice.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.util.AdExecutors.ImageSizeHelper;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;

public class TTVideoInterstitialAdapter extends BaseInterstitialAdapter {
    private Activity activity;
    private AdLoadCallback loadCallback;
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * True from a successful load until show; load resets it before each request.
     */
    private boolean loaded = false;

    private TTVideoInterstitialAdapter(Context context) {
        // Unchecked cast; create is the path that guarantees an Activity.
        activity = (Activity) context;
    }

    public static TTVideoInterstitialAdapter create(Context context) {
        if (context instanceof Activity) {
            return new TTVideoInterstitialAdapter(context);
        }
        return null;
    }

    @Override
    public void destroy() {
        // The listener is detached so a held ad stops sending events to adListener after
        // destroy.
        if (fullScreenAd != null) {
            fullScreenAd.setFullScreenVideoAdInteractionListener(null);
            fullScreenAd = null;
        }
    }

    @Override
    public String getType() {
        return AdKeys.TT_VIDEO;
    }

    @Override
    public boolean isReady() {
        // A finishing Activity makes the ad unready even after a successful load, because show
        // plays on that Activity.
        return fullScreenAd != null && loaded && activity != null && !activity.isFinishing();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.formatTag)) {
            LogHelper.w("TTVideoInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        // Saved in a field so the listener created for this load reports to the most recent
        // callback.
        loadCallback = callback;

        Context context = UPAdsSdk.getContext();
        // The SDK is initialised on every load, with adTag as the app id and the package name as
        // the app name.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(config.adTag)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(context.getPackageName())
                        .titleBarTheme(1)
                        .allowShowPageWhenScreenLock(true) //允许在锁屏界面展示广告
                        .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .supportMultiProcess(false) //是否支持多进程
                        .build());

        // The native loader is created from the adapter's Activity, not from the context passed to
        // init.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // formatTag is the code id. The same parsed screen-size value is used for both the
        // accepted image width and the height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.formatTag)
                .setAdCount(2)
                .setImageAcceptedSize(Integer.parseInt(ImageSizeHelper.getScreenSize(activity)),
                        Integer.parseInt(ImageSizeHelper.getScreenSize(activity)))
                .build();

        // Reset so that isReady answers false while the new request runs.
        loaded = false;

        super.startLoading();
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Errors pass on the SDK code and message; loaded stays false from the reset above.
            @Override
            public void onError(int code, String message) {
                LogHelper.d("Interstitial failed callback from " + getType());
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(config.getKey(), "TTVideoInterstitialAdapter failed with code: " + code + " and message: " + message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogHelper.d("Interstitial loaded callback from " + getType());
                // The ad is stored and loaded is set before the callback, so isReady is already
                // true when onLoaded runs.
                fullScreenAd = ad;
                loaded = true;
                if (loadCallback != null) {
                    loadCallback.onLoaded(config.getKey());
                }
                // Show, click and close are forwarded to adListener. Video completion and skip
                // are ignored.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogHelper.d("Interstitial opened callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogHelper.d("Interstitial clicked callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        LogHelper.d("Interstitial closed callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            // Cache completion is not awaited; readiness is set in onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        if (isReady()) {
            // loaded is cleared after the show call, so the same ad cannot pass isReady again.
            // fullScreenAd itself is kept until destroy or the next successful load.
            fullScreenAd.showFullScreenVideoAd(activity);
            loaded = false;
        }
    }
}
