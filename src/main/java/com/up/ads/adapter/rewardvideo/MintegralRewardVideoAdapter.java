/*
 * Adapts the Mintegral reward video handler. load checks adTag, placeId and unitTag, then on a
 * ThreadHelper worker either reports an already ready handler at once or moves to the main thread
 * to run initAndLoad. initAndLoad initializes the SDK once per process and loads through a handler
 * for unitTag. rewardListener turns handler events into AdLoadCallback results and adListener
 * events, and reports a reward from the close event before the close itself. destroy detaches the
 * listener and drops the handler, so the next load builds a new one.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.strings.AdKeys;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

import java.util.Map;

/**
 * Mintegral 激励视频
 */
public class MintegralRewardVideoAdapter extends RewardVideoAdapterBase {

    /**
     * Static, so the SDK init in initAndLoad runs once for all instances; it is set only after
     * init returns without throwing.
     */
    public static boolean initialized;
    /**
     * Replaced on each load; the listener reports load results to whichever callback is stored
     * when they arrive.
     */
    private AdLoadCallback callback;
    /**
     * Kept across loads so a video that has loaded can be reported ready without loading again;
     * set to null only by destroy.
     */
    private MTGRewardVideoHandler rewardVideoHandler;
    private Activity activity;

    private MintegralRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public void destroy() {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.setRewardVideoListener(null);
            rewardVideoHandler = null;
        }
    }

    @Override
    public String getType() {
        return AdKeys.MINTEGRAL;
    }

    @Override
    public boolean isReady() {
        return rewardVideoHandler != null && rewardVideoHandler.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public boolean hasExtraData() {
        // Always true, whatever the load state.
        return true;
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.placeId) || TextUtils.isEmpty(config.unitTag)) {
            LogHelper.w("MintegralRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.callback = callback;
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // isReady is checked on the worker thread; when it holds, the existing video is
                // reused and the load timer is reset, not started.
                if (isReady()) {
                    //跳过加载
                    MintegralRewardVideoAdapter.super.resetLoadCostTime();
                    // The listener is attached again so events from the reused handler reach this
                    // adapter.
                    rewardVideoHandler.setRewardVideoListener(rewardListener);
                    if (MintegralRewardVideoAdapter.this.callback != null)
                        MintegralRewardVideoAdapter.this.callback.onLoaded(config.getKey());
                } else {
                    // SDK init and load run on the main thread, and a Throwable there is reported
                    // as a load failure for config.getKey().
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MintegralRewardVideoAdapter.super.markLoadStart();
                                initAndLoad();
                            } catch (Throwable throwable) {
                                if (MintegralRewardVideoAdapter.this.callback != null)
                                    MintegralRewardVideoAdapter.this.callback.onLoadFailed(config.getKey(), "MintegralRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                            }
                        }
                    });
                }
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
        // With no ready video, show neither plays anything nor reports a failure.
        if (isReady()) {
            rewardVideoHandler.show(config.vkTag, getUserId());
        }
    }

    /**
     * Returns null for a non-Activity Context, because the constructor casts it and SDK init and
     * the handler need the activity.
     */
    public static MintegralRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity))
            return null;
        else
            return new MintegralRewardVideoAdapter(context);
    }

    /**
     * On first use this sets privacy consent (1 if accepted, else 0) before SDK init, then
     * initializes with adTag and placeId. On every call it reuses or creates the handler for
     * unitTag and starts a load.
     */
    private void initAndLoad() {
        if (!initialized) {
            // 激励视频初始化 和 load
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            mIntegralSDK.setUserPrivateInfoType(activity, "authority_all_info", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? 1 : 0);
            Map<String, String> map = mIntegralSDK.getMTGConfigurationMap(config.adTag, config.placeId);
            mIntegralSDK.init(map, activity.getApplicationContext());
            initialized = true;
        }
        if (rewardVideoHandler == null)
            rewardVideoHandler = new MTGRewardVideoHandler(activity, config.unitTag);
        // The listener is set before each load so the results reach this adapter even when the
        // handler already existed.
        rewardVideoHandler.setRewardVideoListener(rewardListener);
        rewardVideoHandler.load();
    }

    RewardVideoListener rewardListener = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(String s) {
        }

        // Only this event reports success, because onLoadSuccess above does nothing; a load counts
        // as done once the video itself has loaded.
        @Override
        public void onVideoLoadSuccess(String s) {
            LogHelper.d("Video loaded callback from " + getType());
            MintegralRewardVideoAdapter.super.recordLoadCostTime();
            if (callback != null)
                callback.onLoaded(config.getKey());
        }

        @Override
        public void onVideoLoadFail(String s) {
            LogHelper.d("Video failed callback from " + getType());
            MintegralRewardVideoAdapter.super.markLoadFailed();
            if (callback != null)
                callback.onLoadFailed(config.getKey(), "MintegralRewardVideoAdapter failed with message: " + s);
        }

        @Override
        public void onShowFail(String s) {
            LogHelper.w("MintegralRewardVideoAdapter failed to show with message: " + s);
            if (adListener != null)
                adListener.onAdShowFailed("Mintegral Video callback with " + s);
        }

        @Override
        public void onAdShow() {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null)
                adListener.onAdOpened();
        }

        @Override
        public void onAdClose(boolean b, String s, float v) {
            LogHelper.d("Video closed callback from " + getType());
            // When b is true, onRewarded is sent before onAdClosed; when b is false only the close
            // is reported.
            if (b && adListener != null)
                adListener.onRewarded();
            if (adListener != null)
                adListener.onAdClosed();
        }

        @Override
        public void onVideoAdClicked(String s) {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null)
                adListener.onAdClicked();
        }

    };

}
