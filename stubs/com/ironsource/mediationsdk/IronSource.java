// Stand-in for the ironSource SDK's IronSource entry point (stubs/, not the real SDK).
package com.ironsource.mediationsdk;

import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

public final class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static final String NETWORK = "ironsource";
    /** The one rewarded video instance this stand-in's app key has, which init loads by itself. */
    private static final String REWARDED_INSTANCE = "0";
    private static final int NO_FILL = 509;
    private static final int NOT_READY = 1023;

    private static volatile String sAppKey;
    private static volatile ISDemandOnlyInterstitialListener sInterstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener sRewardedListener;
    private static final Set<String> sInterstitials = new CopyOnWriteArraySet<>();
    private static final Set<String> sRewardedVideos = new CopyOnWriteArraySet<>();

    private IronSource() {
    }

    /**
     * Consent is dropped here; the real SDK records it and applies it to the data it collects.
     */
    public static void setConsent(boolean consent) {
    }

    /** The user id the next rewarded video's reward is credited to. */
    public static boolean setDynamicUserId(String userId) {
        if (userId == null) {
            return false;
        }
        Networks.USER_IDS.put(NETWORK, userId);
        return true;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        sRewardedListener = listener;
    }

    /** Starts the SDK for these ad units; rewarded video then loads its instance by itself. */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        // Nothing is started with a server: the key is only kept, and loads fill only when
        // Networks.fills accepts both it and the instance; the real SDK starts its session with
        // the key.
        sAppKey = appKey;
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                loadRewardedVideo(REWARDED_INSTANCE);
            }
        }
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return sInterstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return sRewardedVideos.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final boolean fills = Networks.fills(NETWORK, sAppKey) && Networks.fills(NETWORK, instanceId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = sInterstitialListener;
                if (fills) {
                    sInterstitials.add(instanceId);
                }
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onInterstitialAdReady(instanceId);
                } else {
                    listener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(NO_FILL, "No ads to show"));
                }
            }
        });
    }

    /** Shows a ready interstitial once: opened, show succeeded, closed; else show failed. */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = sInterstitials.remove(instanceId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = sInterstitialListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(NOT_READY, "No ads to show"));
                    return;
                }
                listener.onInterstitialAdOpened(instanceId);
                listener.onInterstitialAdShowSucceeded(instanceId);
            }
        });
        if (ready) {
            // Closed right after opening with no user action; the real interstitial stays up until
            // the user closes it.
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    ISDemandOnlyInterstitialListener listener = sInterstitialListener;
                    if (listener != null) {
                        listener.onInterstitialAdClosed(instanceId);
                    }
                }
            });
        }
    }

    /** Shows an available rewarded video once: opened, rewarded, closed; then loads it again. */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready = sRewardedVideos.remove(instanceId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = sRewardedListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(NOT_READY, "No ads to show"));
                    return;
                }
                listener.onRewardedVideoAdOpened(instanceId);
                listener.onRewardedVideoAvailabilityChanged(instanceId, false);
            }
        });
        if (!ready) {
            return;
        }
        // The reward comes with no video played; the real SDK grants it only after the video is
        // watched through.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = sRewardedListener;
                if (listener != null) {
                    listener.onRewardedVideoAdRewarded(instanceId, new Placement());
                }
            }
        });
        // The close follows at once; the real ad stays up until the user closes it.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = sRewardedListener;
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(instanceId);
                }
                loadRewardedVideo(instanceId);
            }
        });
    }

    /** Test entry: a click on the interstitial of this instance. */
    public static void performClickInterstitial(final String instanceId) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = sInterstitialListener;
                if (listener != null) {
                    listener.onInterstitialAdClicked(instanceId);
                }
            }
        });
    }

    private static void loadRewardedVideo(final String instanceId) {
        final boolean fills = Networks.fills(NETWORK, sAppKey) && Networks.fills(NETWORK, instanceId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    sRewardedVideos.add(instanceId);
                }
                ISDemandOnlyRewardedVideoListener listener = sRewardedListener;
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(instanceId, fills);
                }
            }
        });
    }
}
