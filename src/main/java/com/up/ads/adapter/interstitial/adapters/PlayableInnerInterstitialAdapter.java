/*
 * Wraps the playable recommended-ad interstitial. load checks for a playable tag, then on a
 * ThreadHelper worker initialises the SDK, creates the ad object if needed, attaches the shared
 * listener and starts loading. That one listener sends load results to the stored loadCallback and
 * click, open and close events to adListener. show calls the SDK's show only once isReady holds.
 * destroy detaches the listener and drops the ad, so the next load creates a new one.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.LogHelper;

public class PlayableInnerInterstitialAdapter extends BaseInterstitialAdapter {

    private PlayableRecommendedInterstitialAd innerAd;
    /**
     * Replaced on each load and read by the listener and by the worker's catch block when they
     * run.
     */
    private AdLoadCallback loadCallback;

    /**
     * Shared by every ad object this adapter creates; it is attached again on each load because
     * destroy clears it.
     */
    PlayableAdListener playableListener = new PlayableAdListener() {
        @Override
        public void onAdClicked() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            // adListener is the base class field, named through super because this code sits in an
            // anonymous class.
            if (PlayableInnerInterstitialAdapter.super.adListener != null) {
                PlayableInnerInterstitialAdapter.super.adListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (PlayableInnerInterstitialAdapter.super.adListener != null) {
                PlayableInnerInterstitialAdapter.super.adListener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplayed() {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (PlayableInnerInterstitialAdapter.super.adListener != null) {
                PlayableInnerInterstitialAdapter.super.adListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoadFailed() {
            LogHelper.d("Interstitial failed callback from " + getType());
            if (loadCallback != null) {
                loadCallback.onLoadFailed(config.getKey(), "PlayableInnerInterstitialAdapter failed ");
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
     * The context is ignored; init and the ad use UPAdsSdk.getContext().
     */
    private PlayableInnerInterstitialAdapter(Context context) {}

    @Override
    public void destroy() {
        if (innerAd != null) {
            innerAd.setAdListener(null);
            innerAd = null;
        }
    }

    @Override
    public String getType() {
        return AdPlatform.PLAYABLEADS_INNER.getName();
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isReady() && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) return;
        // Without a tag the load stops with a warning, and the callback is neither stored nor
        // called.
        if (TextUtils.isEmpty(config.playableTag)) {
            LogHelper.w("PlayableInnerInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }
        loadCallback = callback;
        // Init and load run on a ThreadHelper worker. Any Throwable, including one from init,
        // becomes an onLoadFailed call instead of propagating to the caller.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initAndLoad();
                } catch (Throwable e) {
                    // The failure text carries the Throwable's getMessage(), which can be null for
                    // some throwables.
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(config.getKey(), "PlayableInnerInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            innerAd.show();
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Returns a new adapter each time; the context argument is not used.
     */
    public static PlayableInnerInterstitialAdapter create(Context context) {
        return new PlayableInnerInterstitialAdapter(context);
    }

    private void initAndLoad() {
        // init runs on every load with the current playableTag. The ad object is created only when none
        // exists.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), config.playableTag, UPAdsSdk.sIsIpForeign);
        if (innerAd == null) {
            innerAd = PlayableRecommendedAd.newIlAd();
        }
        // Attached on every load, including when an existing ad object is reused.
        innerAd.setAdListener(playableListener);
        // startLoading runs on the worker thread, just before the request, not on the caller's
        // thread.
        super.startLoading();
        innerAd.load();
    }
}
