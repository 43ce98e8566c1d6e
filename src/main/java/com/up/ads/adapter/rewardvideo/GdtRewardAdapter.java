/*
 * Loads and shows a rewarded video through the com.qq.e SDK. load() creates a new RewardVideoAD on
 * a worker thread from config.adTag and config.subId. Success is reported only when onVideoCached
 * fires, which sets adCached; errors come through onError. isReady combines that flag with the
 * SDK's shown state, its expiry time and the shared availability check, and show() clears the flag
 * once the video is shown.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.strings.AdKeys;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.tool.LogHelper;

public class GdtRewardAdapter extends RewardVideoAdapterBase {
    /**
     * True only between onVideoCached and the next show() or new load.
     */
    private boolean adCached = false;
    private Context context;
    private RewardVideoAD rewardVideoAd;
    private AdLoadCallback loadCallback;

    private GdtRewardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getType() {
        return AdKeys.GDT_KEY;
    }

    @Override
    public boolean isReady() {
        // Keeps a one-second margin before expiry: with an expire timestamp of 100000 ms, the ad
        // counts as ready only while elapsed realtime is below 99000 ms.
        return rewardVideoAd != null && !rewardVideoAd.hasShown() &&
                AdAvailability.isAvailable() &&
                adCached &&
                SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - 1000;
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        if (config == null) {
            return;
        }
        // Both values are required; if either is missing the load ends with no callback.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.subId)) {
            LogHelper.w("GdtRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = loadCallback;

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    rewardVideoAd = new RewardVideoAD(context, config.adTag, config.subId, videoListener);
                    // Reset for each new ad so the cache state of the previous ad cannot make this
                    // one look ready.
                    adCached = false;
                    markLoadStart();
                    rewardVideoAd.loadAD();
                } catch (Throwable th) {
                    // Qualified to read the field rather than the load() parameter of the same
                    // name.
                    if (GdtRewardAdapter.this.loadCallback != null) {
                        GdtRewardAdapter.this.loadCallback.onLoadFailed(config.getKey(),
                                "GdtRewardVideoAdapter failed with throwable: " + th.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            // 缓存之后广告过期之前的时间段内均可播出
            rewardVideoAd.showAD();
            // Cleared right after showing so isReady stays false until another ad is cached.
            adCached = false;
        }
    }

    /**
     * Nothing is released here; the ad object stays referenced.
     */
    @Override
    public void destroy() {

    }

    public static GdtRewardAdapter create(Context context) {
        return new GdtRewardAdapter(context);
    }

    RewardVideoADListener videoListener = new RewardVideoADListener() {
        @Override
        public void onADClick() {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        @Override
        public void onADClose() {
            LogHelper.d("Video closed callback from " + getType());
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }

        @Override
        public void onADShow() {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        @Override
        public void onError(AdError adError) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(),
                        "GdtRewardVideoAdapter failed with code: " + adError.getErrorMsg());
            }
        }

        @Override
        public void onVideoCached() {
            LogHelper.d("Video loaded callback from " + getType());
            adCached = true;
            recordLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        // Not used: loading counts as done only in onVideoCached, and opening is reported from
        // onADShow.
        @Override
        public void onADLoad() {

        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward() {
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null) {
                adListener.onRewarded();
            }
        }

        @Override
        public void onVideoComplete() {

        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
