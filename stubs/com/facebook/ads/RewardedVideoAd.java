// Stand-in for the Facebook Audience Network SDK's RewardedVideoAd (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;

import standin.Networks;

public final class RewardedVideoAd implements Ad {

    private final String placementId;
    private volatile RewardedVideoAdListener listener;
    private volatile boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(placementId);
    }

    /** A bid payload fills as the placement it was bid for; an empty payload does not. */
    public void loadAdFromBid(String payload) {
        load(payload == null || payload.isEmpty() ? null : placementId);
    }

    private void load(String id) {
        loaded = false;
        final boolean fills = Networks.fills("facebook", id);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                loaded = fills;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onAdLoaded(RewardedVideoAd.this);
                } else {
                    l.onError(RewardedVideoAd.this, new AdError(1001, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shown: the impression (opened), then the completed video (the reward), then closed. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoCompleted();
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
