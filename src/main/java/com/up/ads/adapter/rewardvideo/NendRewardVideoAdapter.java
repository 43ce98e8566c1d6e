/*
 * Adapts a nend rewarded video. load checks the API key and slot, then either reports an already
 * loaded video at once or creates the NendAdRewardedVideo on first use and loads it. listener
 * turns nend events into AdLoadCallback results and adListener events. The video is built with the
 * UPAdsSdk context but shown on the activity passed to create. destroy detaches the listener and
 * releases the ad, so the next load builds a new one.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

/**
 * Nend激励视频
 */
public class NendRewardVideoAdapter extends RewardVideoAdapterBase {

    /**
     * Reused across loads until destroy releases it and sets it to null.
     */
    private NendAdRewardedVideo rewardedVideo;
    /**
     * Replaced on every load; listener results go to the callback stored when they arrive.
     */
    private AdLoadCallback callback;
    private Activity activity;

    private NendRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public void destroy() {
        if (rewardedVideo != null) {
            rewardedVideo.setAdListener(null);
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.NEND.getName();
    }

    @Override
    public boolean isReady() {
        return rewardedVideo != null && rewardedVideo.isLoaded() && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;
        // A nendSlot of 0 counts as unset, as does an empty API key.
        if (TextUtils.isEmpty(config.nendApiKey) || config.nendSlot == 0) {
            LogHelper.w("NendRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        this.callback = callback;

        final int nendSlot = config.nendSlot;
        final String apiKey = config.nendApiKey;

        // A video that has already loaded is reported without loading again; the load timer is
        // reset and the listener attached again so later events reach this adapter.
        if (isReady()) {
            super.resetLoadCostTime();
            rewardedVideo.setAdListener(listener);
            if (this.callback != null)
                this.callback.onLoaded(config.getKey());
        } else {
            // The video is created once, with the slot and key of the first load that reaches
            // here; later loads reuse it even if config has changed.
            if (rewardedVideo == null)
                rewardedVideo = new NendAdRewardedVideo(UPAdsSdk.getContext(), nendSlot, apiKey);
            rewardedVideo.setAdListener(listener);
            // Timing starts just before loadAd, so recordLoadCostTime in onLoaded measures the
            // load alone.
            super.markLoadStart();
            rewardedVideo.loadAd();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        // If the video is not ready, nothing is shown and no failure is reported.
        if (isReady()) {
            markShowStart();
            rewardedVideo.showAd(activity);
        }
    }

    NendAdRewardedListener listener = new NendAdRewardedListener() {
        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            LogHelper.d("Video clicked callback from " + getType());
            if (adListener != null)
                adListener.onAdClicked();
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            LogHelper.d("Video closed callback from " + getType());
            if (adListener != null)
                adListener.onAdClosed();
        }

        // Completion, information clicks, shown and stopped events are ignored; the reward comes
        // from onRewarded and the open from onStarted.
        @Override
        public void onCompleted(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int i) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();
            if (callback != null)
                callback.onLoadFailed(config.getKey(), "NendRewardVideoAdapter failed with code: " + i);
        }

        @Override
        public void onFailedToPlay(NendAdVideo nendAdVideo) {
            LogHelper.w("Video open fail callback from " + getType());
            // This callback carries no reason, so the failure message is fixed.
            if (adListener != null)
                adListener.onAdShowFailed("Nend Video callback no message");
        }

        @Override
        public void onInformationClicked(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            LogHelper.d("Video loaded callback from " + getType());
            NendRewardVideoAdapter.super.recordLoadCostTime();
            if (callback != null)
                callback.onLoaded(config.getKey());
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null)
                adListener.onRewarded();
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
        }

        @Override
        public void onStarted(NendAdVideo nendAdVideo) {
            LogHelper.d("Video opened callback from " + getType());
            if (adListener != null)
                adListener.onAdOpened();
        }

        @Override
        public void onStopped(NendAdVideo nendAdVideo) {
        }
    };

    /**
     * Returns null for a non-Activity Context, because the constructor casts it and show needs the
     * activity.
     */
    public static NendRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity))
            return null;
        else
            return new NendRewardVideoAdapter(context);
    }

}
