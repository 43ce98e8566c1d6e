// Stand-in for the Google Mobile Ads SDK's reward.RewardedVideoAd (stubs/, not the real SDK).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.Networks;

public final class RewardedVideoAd {

    private volatile RewardedVideoAdListener listener;
    private volatile boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        final boolean fills = Networks.fills("admob", adUnitId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                loaded = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onRewardedVideoAdLoaded();
                } else {
                    l.onRewardedVideoAdFailedToLoad(3); // no fill
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                }
            }
        });
        // Completion and reward follow at once with no video played; the real ad grants them only
        // when the user watches it through.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoCompleted();
                    // The item carries no type or amount here; the real one reports both.
                    l.onRewarded(new RewardItem() {
                    });
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdClosed();
                }
            }
        });
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
