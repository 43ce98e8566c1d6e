// Stand-in for the PlayableAds SDK's PlayableRewardAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.Networks;

public class PlayableRewardAd {

    private static final Map<String, PlayableRewardAd> INSTANCES = new ConcurrentHashMap<>();

    private final String unitId;
    private volatile PlayableRewardListener listener;
    private volatile boolean ready;

    private PlayableRewardAd(String unitId) {
        this.unitId = unitId;
    }

    /** One ad object per unit id, until it is destroyed. */
    public static PlayableRewardAd getInstance(Context context, String unitId, boolean foreign) {
        PlayableRewardAd ad = INSTANCES.get(unitId);
        if (ad == null) {
            ad = new PlayableRewardAd(unitId);
            INSTANCES.put(unitId, ad);
        }
        return ad;
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    /** No effect in the stand-in. */
    public void setDebug(boolean debug) {
    }

    public void load() {
        final boolean fills = Networks.fills("playable", unitId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ready = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows a loaded ad once: displayed, rewarded, then closed. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                if (listener != null) {
                    listener.onAdReward();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
        INSTANCES.remove(unitId, this);
    }
}
