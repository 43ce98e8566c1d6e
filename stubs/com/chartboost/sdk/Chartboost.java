// Stand-in for the Chartboost SDK's Chartboost entry point (stubs/, not the real SDK).
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Model.CBError;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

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

    /**
     * Does nothing here; the real SDK records the restriction and limits the data it collects.
     */
    public static void restrictDataCollection(Context context, boolean restrict) {
    }

    /** Starts the SDK; the delegate set at that time hears didInitialize on the main looper. */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        // The app id and signature are ignored, so any pair initializes; the real SDK starts its
        // session with them.
        tellDelegate(ChartboostDelegate::didInitialize);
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

    public static void cacheInterstitial(String location) {
        cache(location, sInterstitials, delegate -> delegate.didCacheInterstitial(location),
                delegate -> delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    public static void cacheRewardedVideo(String location) {
        cache(location, sRewardedVideos, delegate -> delegate.didCacheRewardedVideo(location),
                delegate -> delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND));
    }

    /** Shows a cached interstitial once: didDisplayInterstitial, then didCloseInterstitial. */
    public static void showInterstitial(String location) {
        if (!sInterstitials.remove(location)) {
            return;
        }
        tellDelegate(delegate -> delegate.didDisplayInterstitial(location));
        // Closed right after display with no user action; the real ad stays up until the user
        // closes it.
        tellDelegate(delegate -> delegate.didCloseInterstitial(location));
    }

    /** Shows a cached rewarded video once: didDisplayRewardedVideo, didCompleteRewardedVideo, then didCloseRewardedVideo. */
    public static void showRewardedVideo(String location) {
        if (!sRewardedVideos.remove(location)) {
            return;
        }
        tellDelegate(delegate -> {
            delegate.didDisplayRewardedVideo(location);
            // The reward is always 1 here; the real SDK passes the amount set up for the app.
            delegate.didCompleteRewardedVideo(location, 1);
        });
        tellDelegate(delegate -> delegate.didCloseRewardedVideo(location));
    }

    /** Test entry: a click on the interstitial at this location. */
    public static void performClickInterstitial(String location) {
        tellDelegate(delegate -> delegate.didClickInterstitial(location));
    }

    /** On the main looper: the location joins cached if it fills; the delegate hears loaded or failed. */
    private static void cache(final String location, final Set<String> cached,
            final Consumer<ChartboostDelegate> loaded, final Consumer<ChartboostDelegate> failed) {
        final boolean fills = Networks.fills(NETWORK, location);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (fills) {
                    cached.add(location);
                }
                if (delegate == null) {
                    return;
                }
                if (fills) {
                    loaded.accept(delegate);
                } else {
                    failed.accept(delegate);
                }
            }
        });
    }

    /** Posts this call to the delegate of that moment, if any. */
    private static void tellDelegate(final Consumer<ChartboostDelegate> call) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate delegate = sDelegate;
                if (delegate != null) {
                    call.accept(delegate);
                }
            }
        });
    }
}
