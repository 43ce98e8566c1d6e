// Stand-in for the PlayableAds SDK's PlayableRewardAd (stubs/, not the real SDK).
package com.sw.playablead.app;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayableRewardAd extends PlayableAdBase<PlayableRewardListener> {

    private static final Map<String, PlayableRewardAd> INSTANCES = new ConcurrentHashMap<>();

    private final String unitId;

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
        loadWith(unitId, PlayableRewardListener::onAdLoaded, PlayableRewardListener::onAdLoadFailed);
    }

    /** Shows a loaded ad once: displayed, rewarded, then closed. */
    public void show() {
        showOnce(PlayableRewardListener::onAdDisplayed, PlayableRewardListener::onAdReward,
                PlayableRewardListener::onAdClosed);
    }

    public void destroy() {
        ready = false;
        listener = null;
        INSTANCES.remove(unitId, this);
    }
}
