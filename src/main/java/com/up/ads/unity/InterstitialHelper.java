package com.up.ads.unity;

import com.up.ads.UPInterstitialAd;
import com.up.ads.loader.AdLoadCallback;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's interstitials: messages "interstitial_" + didload, didloadfail, didshow, didclick,
 * didclose, didfail, with the placement as ad id.
 */
public class InterstitialHelper extends AdHelper {
    private static final InterstitialHelper INSTANCE = new InterstitialHelper();
    private final Set<String> callbackAt = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private InterstitialHelper() {
        super("interstitial_");
    }

    public static InterstitialHelper getInstance() {
        return INSTANCE;
    }

    @Override
    protected void load(String placement, AdLoadCallback<String> loadCallback) {
        UPInterstitialAd.getInstance(activity).load(placement, loadCallback);
    }

    public boolean isReady(String placement) {
        return UPInterstitialAd.getInstance(activity).isReady(placement);
    }

    public void show(String placement) {
        UPInterstitialAd.getInstance(activity).show(placement, showListener(placement, callbackAt.contains(placement) ? placement : null));
    }

    /** The game wants to hear when the placement's interstitial is loaded, now and after each show. */
    public void setCallbackAt(String placement) {
        if (placement != null) {
            callbackAt.add(placement);
            watch(placement);
        }
    }

    public void reportShowDid(String adId, String adsType) {
        track("show_did", adId, adsType);
    }

    public void reportClick(String adId, String adsType) {
        track("click", adId, adsType);
    }

    public void reportClose(String adId, String adsType) {
        track("close", adId, adsType);
    }

    /** Back in focus, the placements the game watches are watched again. */
    public void onApplicationFocus(boolean isFocus) {
        if (isFocus) {
            for (String placement : callbackAt) {
                watch(placement);
            }
        }
    }
}
