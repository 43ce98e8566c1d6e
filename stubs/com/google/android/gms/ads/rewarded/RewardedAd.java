// Stand-in for the Google Mobile Ads SDK's rewarded.RewardedAd (stubs/, not the real SDK).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.Networks;

public final class RewardedAd {

    private final String adUnitId;
    private volatile boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        loaded = false;
        final boolean fills = Networks.fills("admob", adUnitId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                loaded = fills;
                if (callback == null) {
                    return;
                }
                if (fills) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(3); // no fill
                }
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean shows = loaded;
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!shows) {
                    callback.onRewardedAdFailedToShow(3); // not ready
                    return;
                }
                callback.onRewardedAdOpened();
            }
        });
        if (!shows) {
            return;
        }
        // The reward and the close follow at once with no video or user action; the real ad
        // rewards after viewing and closes when the user dismisses it.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUserEarnedReward(new RewardItem() {
                    });
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRewardedAdClosed();
                }
            }
        });
    }
}
