// Stand-in for the Chartboost SDK's Chartboost entry point (stubs/, not the real SDK).
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Model.CBError;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

public final class Chartboost {

    private static final String NETWORK = "chartboost";

    private static volatile ChartboostDelegate sDelegate;
    private static final Set<String> sInterstitials = new CopyOnWriteArraySet<>();
    private static final Set<String> sRewardedVideos = new CopyOnWriteArraySet<>();

    private Chartboost() {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void setCustomId(String customId) {
        if (customId != null) {
            Networks.USER_IDS.put(NETWORK, customId);
        }
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    /** Starts the SDK; the delegate set at that time hears didInitialize on the main looper. */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didInitialize();
                }
            }
        });
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return sInterstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        final boolean fills = Networks.fills(NETWORK, location);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (fills) {
                    sInterstitials.add(location);
                }
                if (delegate == null) {
                    return;
                }
                if (fills) {
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        final boolean fills = Networks.fills(NETWORK, location);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (fills) {
                    sRewardedVideos.add(location);
                }
                if (delegate == null) {
                    return;
                }
                if (fills) {
                    delegate.didCacheRewardedVideo(location);
                } else {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    /** Shows a cached interstitial once: didDisplayInterstitial, then didCloseInterstitial. */
    public static void showInterstitial(final String location) {
        if (!sInterstitials.remove(location)) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didDisplayInterstitial(location);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didCloseInterstitial(location);
                }
            }
        });
    }

    /** Shows a cached rewarded video once: didDisplayRewardedVideo, didCompleteRewardedVideo, then didCloseRewardedVideo. */
    public static void showRewardedVideo(final String location) {
        if (!sRewardedVideos.remove(location)) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didDisplayRewardedVideo(location);
                    delegate.didCompleteRewardedVideo(location, 1);
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didCloseRewardedVideo(location);
                }
            }
        });
    }

    /** Test entry: a click on the interstitial at this location. */
    public static void performClickInterstitial(final String location) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    delegate.didClickInterstitial(location);
                }
            }
        });
    }
}
