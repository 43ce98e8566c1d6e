// Stand-in for the Vungle SDK's Vungle (stubs/, not the real SDK).
package com.vungle.warren;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

public final class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Set<String> LOADED = new CopyOnWriteArraySet<>();
    private static volatile boolean sInitialized;
    /** Kept as set; the stand-in reads neither. */
    private static volatile Consent sConsent;
    private static volatile String sConsentVersion;

    private Vungle() {
    }

    /**
     * The app id and context are ignored, and init always succeeds, never calling onError or
     * onAutoCacheAdAvailable, though the real SDK's init can fail.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                sInitialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        sConsent = consent;
        sConsentVersion = consentMessageVersion;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean initialized = sInitialized;
        final boolean fills = initialized && Networks.fills("vungle", placementId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    LOADED.add(placementId);
                    callback.onAdLoad(placementId);
                } else if (!initialized) {
                    callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
                } else {
                    callback.onError(placementId, new IllegalStateException("no ad for placement " + placementId));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    /**
     * Plays a loaded placement once: start, then end as a completed (rewarded) view, not clicked.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        // The config is ignored, and every play ends as a complete, unclicked view, while the real
        // SDK applies the config and reports the view as it happened.
        if (!LOADED.remove(placementId)) {
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(placementId, new IllegalStateException("no ad loaded for placement " + placementId));
                }
            });
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
