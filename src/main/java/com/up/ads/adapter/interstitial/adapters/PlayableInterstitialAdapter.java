/*
 * Wraps the playable interstitial SDK. Each load destroys any previous ad, builds a new
 * PlayableInterstitialAd for the configured tag, attaches the shared listener, sets its debug flag
 * and starts loading. The listener reports load results to the stored loadCallback and display
 * events to adListener. show passes config.appId to the ad just before showing it, once isReady
 * holds.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.LogHelper;

public class PlayableInterstitialAdapter extends BaseInterstitialAdapter {

    private PlayableInterstitialAd playableAd;
    /**
     * Replaced on each load; the listener reads it when a load result arrives.
     */
    private AdLoadCallback loadCallback;

    /**
     * One listener covers both load results, sent to loadCallback, and display events, sent to
     * adListener.
     */
    PlayableAdListener playableListener = new PlayableAdListener() {
        @Override
        public void onAdClicked() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (PlayableInterstitialAdapter.super.adListener != null) {
                PlayableInterstitialAdapter.super.adListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (PlayableInterstitialAdapter.super.adListener != null) {
                PlayableInterstitialAdapter.super.adListener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (PlayableInterstitialAdapter.super.adListener != null) {
                PlayableInterstitialAdapter.super.adListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Interstitial failed callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "PlayableInterstitialAdapter failed ");
            }
        }

        @Override
        public void onAdLoaded() {
            LogHelper.d("Interstitial loaded callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }
    };

    /**
     * The context is ignored; the ad is built from UPAdsSdk.getContext().
     */
    private PlayableInterstitialAdapter(Context context) {}

    @Override
    public void destroy() {
        // The listener is cleared, then the SDK object is destroyed and the reference dropped,
        // which leaves isReady false.
        if (playableAd != null) {
            playableAd.setAdListener(null);
            playableAd.destroy();
            playableAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.PLAYABLEADS.getName();
    }

    @Override
    public boolean isReady() {
        return playableAd != null && playableAd.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) return;
        // An empty tag stops the load with a warning and no callback; the old ad is kept in that
        // case because destroy has not run yet.
        if (TextUtils.isEmpty(config.playableTag)) {
            LogHelper.w("PlayableInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        this.loadCallback = callback;
        // A reload destroys the previous ad first.
        destroy();
        playableAd = new PlayableInterstitialAd(UPAdsSdk.getContext(), config.playableTag, UPAdsSdk.sIsIpForeign);
        playableAd.setAdListener(playableListener);
        // Debug mode is on whenever AdLoadConfig reports a load start above 0; with 0 or less it
        // is off.
        playableAd.setDebug(AdLoadConfig.getInstance().getLoadStart() > 0);
        super.startLoading();
        playableAd.load();
    }

    @Override
    public void show() {
        if (isReady()) {
            // appId is read from the config at show time, so a config change made after loading
            // still takes effect.
            playableAd.setCpApId(config.appId);
            playableAd.show();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    public static PlayableInterstitialAdapter create(Context context) {
        return new PlayableInterstitialAdapter(context);
    }
}
