// Stand-in for the Unity Ads SDK's UnityAds (stubs/, not the real SDK).
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

public final class UnityAds {

    /**
     * Stand-in for the game's placements as its dashboard lists them (the real SDK learns them
     * from its server): a test adds the placement ids that initialize then loads.
     */
    public static final Set<String> PLACEMENTS = new CopyOnWriteArraySet<>();

    private static final Set<String> READY = new CopyOnWriteArraySet<>();
    private static volatile IUnityAdsExtendedListener sListener;
    private static volatile String sGameId;

    public enum UnityAdsError {
        /** The stand-in's one error: the game or the placement has no ad. */
        NO_FILL
    }

    public enum FinishState {
        /** Watched to the end: the reward is earned. */
        COMPLETED
    }

    /** Declared for the listener's signature; the stand-in reports no placement state changes. */
    public enum PlacementState {
    }

    private UnityAds() {
    }

    /** Loads every placement in PLACEMENTS, answering ready or an error for each. */
    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        sGameId = gameId;
        sListener = listener;
        for (String placementId : PLACEMENTS) {
            cache(placementId);
        }
    }

    /** Hands the SDK's events to this listener from now on. */
    public static void setListener(IUnityAdsExtendedListener listener) {
        sListener = listener;
    }

    public static boolean isReady(String placementId) {
        return READY.contains(placementId);
    }

    /** Plays a ready placement once: start, then finish completed; then caches its next ad. */
    public static void show(Activity activity, final String placementId) {
        if (!READY.remove(placementId)) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onUnityAdsStart(placementId);
                }
                if (sListener != null) {
                    sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
        cache(placementId);
    }

    private static void cache(final String placementId) {
        final boolean fills = Networks.fills("unity", sGameId) && Networks.fills("unity", placementId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    READY.add(placementId);
                }
                if (sListener == null) {
                    return;
                }
                if (fills) {
                    sListener.onUnityAdsReady(placementId);
                } else {
                    sListener.onUnityAdsError(UnityAdsError.NO_FILL, placementId);
                }
            }
        });
    }
}
