/*
 * Wraps the Oneway SDK as a process-wide rewarded-video adapter. getInstance hands out one
 * adapter, and that adapter registers one OWRewardedAdListener on its first load. Later loads only
 * update loadCallback, so the same listener reports to whichever callback was passed most
 * recently. When the SDK is configured, init has started and an ad is ready, load reports success
 * immediately. Show, close, reward and click events go from the listener to adListener.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;

import mobi.oneway.sdk.OWRewardedAd;
import mobi.oneway.sdk.OWRewardedAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;

/**
 * A singleton. The static state below belongs to the process, not to one load.
 */
public class OnewayRewardVideoAdapter extends RewardVideoAdapterBase {
    private Activity activity;
    private AdLoadCallback loadCallback;
    /**
     * Makes sure OWRewardedAd.init and its listener registration happen only once per process.
     */
    private static boolean initStarted;
    private static OnewayRewardVideoAdapter instance;


    private OnewayRewardVideoAdapter(Context context) {
        // Throws ClassCastException for a non-Activity context. getInstance checks for this and
        // returns null first.
        this.activity = (Activity) context;
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;
        // With no appKey, load logs a warning and returns with no callback.
        if (TextUtils.isEmpty(config.appKey)){
            LogHelper.w("OnewayRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;

        // Immediate success needs all three conditions. First load: init runs. A later load while
        // ready: onLoaded now. A later load while not ready: nothing is sent, and any later
        // onAdReady reaches the new loadCallback.
        if (!OnewaySdk.isConfigured() || !initStarted || !isReady()) {
            //初始化SDK
            if (!OnewaySdk.isConfigured()){
                // Configures with the singleton's Activity and the current appKey.
                OnewaySdk.configure(activity, config.appKey);
            }
             if (!initStarted){
                 initStarted = true;
                 // markLoadStart runs only on this first-init path. Later waiting loads leave the
                 // start time as it was.
                 super.markLoadStart();
                 OWRewardedAd.init(new OWRewardedAdListener() {
                     @Override
                     public void onAdShow(String s) {
                         LogHelper.d("Video opened callback from "+getType());
                         if (adListener != null) {
                             adListener.onAdOpened();
                         }
                     }

                     @Override
                     public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
                         LogHelper.d("Video closed callback from "+getType());
                         // A COMPLETED close sends onRewarded before onAdClosed. Any other close
                         // type sends only onAdClosed.
                         if (adListener != null && onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
                             adListener.onRewarded();
                         }
                         if (adListener != null) {
                             adListener.onAdClosed();
                         }
                     }

                     @Override
                     public void onAdReady() {
                         LogHelper.d("Video loaded callback from "+getType());
                         OnewayRewardVideoAdapter.super.recordLoadCostTime();
                         if (loadCallback != null) {
                             loadCallback.onLoaded(config.getKey());
                         }
                     }

                     @Override
                     public void onSdkError(OnewaySdkError onewaySdkError, String s) {
                         LogHelper.d("Video failed callback from "+getType());
                         markLoadFailed();
                         if (loadCallback != null) {
                             // The failure message carries the error's toString() value.
                             loadCallback.onLoadFailed(config.getKey(), "OnewayRewardVideoAdapter failed with code: " + onewaySdkError.toString());
                         }
                     }

                     @Override
                     public void onAdClick(String s) {
                         LogHelper.d("Video clicked callback from "+getType());
                         if (adListener != null) {
                             adListener.onAdClicked();
                         }
                     }

                 });
             }
        }else{
            // When the ad is already loaded, resetLoadCostTime is called instead of markLoadStart
            // and recordLoadCostTime.
            super.resetLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

    }

    @Override
    public String getType() {
        return AdKeys.ONEWAY;
    }

    /**
     * Returns null for a non-Activity context, even when an instance already exists. The first
     * Activity passed becomes the one used for every show.
     */
    public static OnewayRewardVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)){
            return null;
        }
        if (instance == null){
            synchronized (OnewayRewardVideoAdapter.class){
                if (instance == null){
                    instance = new OnewayRewardVideoAdapter(context);
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing. The singleton, its Activity and the registered listener all stay alive.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        // When nothing is ready, show does nothing and reports nothing.
        if (activity!=null && isReady())
            OWRewardedAd.show(activity);
    }

    @Override
    public boolean isReady() {
        // Readiness is the SDK's global state, not something held by this adapter, combined with
        // AdAvailability.
        return  (OWRewardedAd.isReady() && AdAvailability.isAvailable());
    }
}
