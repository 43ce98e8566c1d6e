package com.up.ads;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdType;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.RewardVideoAd2;
import com.up.ads.util.AdExecutors.ThreadHelper;

/**
 * The reward video of the settings: load, ready and show over the mediation.
 */
public class UPRewardVideoAd {
    private static final UPRewardVideoAd INSTANCE = new UPRewardVideoAd();

    public static UPRewardVideoAd getInstance(Context context) {
        return INSTANCE;
    }

    /** Loads the reward video; the callback hears once it is ready, or when it is not after the wait. */
    public void load(String videoType, AdLoadCallback<String> callback) {
        RewardVideoAd2 request = AdConfig2.getInstance().getRewardVideo();
        if (request == null) {
            if (callback != null) {
                callback.onLoadFailed(videoType, "no reward video in the settings");
            }
            return;
        }
        AdFactory.getFactoryFor(request).load(UPAdsSdk.getContext());
        UPInterstitialAd.whenReady(request, videoType, callback);
    }

    public boolean isReady() {
        return UPInterstitialAd.isReady(AdConfig2.getInstance().getRewardVideo());
    }

    /** Shows the best ready video on the main thread; the listener hears its events, or onAdShowFailed. */
    public void show(final AdapterListener listener) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RewardVideoAd2 request = AdConfig2.getInstance().getRewardVideo();
                if (request == null) {
                    UPInterstitialAd.failed(listener, "no reward video in the settings");
                } else {
                    UPInterstitialAd.showBest(request, listener);
                }
            }
        });
    }

    public static void showVideoDebugActivity(Activity activity) {
        UPInterstitialAd.showDebugActivity(activity, AdType.REWARDVIDEO);
    }
}
