package com.up.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdType;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.loader.LoadManager;
import com.up.ads.preload.AdFactory;
import com.up.ads.preload.PreloadStrategy;
import com.up.ads.preload.frequency.FrequencyCap;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.AdRequest2;
import com.up.ads.preload.request.InterstitialAd2;
import com.up.ads.tool.LogHelper;
import com.up.ads.ui.AdDebugActivity;
import com.up.ads.util.AdExecutors.ThreadHelper;

/**
 * The interstitials of the settings' placements: load, ready and show over the mediation.
 */
public class UPInterstitialAd {
    /** How often and how many times a load waits for its request to be ready. */
    static final long WAIT_STEP = 500;
    static final int WAIT_TRIES = 60;

    private static final UPInterstitialAd INSTANCE = new UPInterstitialAd();

    public static UPInterstitialAd getInstance(Context context) {
        return INSTANCE;
    }

    /** Loads the placement; the callback hears once it is ready, or when it is not after the wait. */
    public void load(final String placement, final AdLoadCallback<String> callback) {
        InterstitialAd2 request = AdConfig2.getInstance().getInterstitial(placement);
        if (request == null) {
            if (callback != null) {
                callback.onLoadFailed(placement, "unknown placement " + placement);
            }
            return;
        }
        AdFactory.getFactoryFor(request).load(UPAdsSdk.getContext());
        whenReady(request, placement, callback);
    }

    public boolean isReady(String placement) {
        return isReady(AdConfig2.getInstance().getInterstitial(placement));
    }

    /**
     * Shows the placement's best ready ad on the main thread, when its frequency cap allows it; the
     * listener hears the ad's events, or onAdShowFailed.
     */
    public void show(final String placement, final AdapterListener listener) {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAd2 request = AdConfig2.getInstance().getInterstitial(placement);
                FrequencyCap cap = request == null ? null : request.getFrequencyCap();
                if (request == null) {
                    failed(listener, "unknown placement " + placement);
                } else if (cap != null && !cap.canShow()) {
                    failed(listener, "frequency cap of " + placement);
                } else if (showBest(request, listener) && cap != null) {
                    cap.recordShown();
                }
            }
        });
    }

    public static void showInterstitialDebugActivity(Activity activity) {
        showDebugActivity(activity, AdType.INTERSTITIAL);
    }

    /**
     * True when one of the request's units is loaded and ready. It asks the loaded adapters and
     * leaves the strategy's choice (getAdapter) to the show.
     */
    static boolean isReady(AdRequest2 request) {
        for (int i = 0; request != null && i < request.getAds().size(); i++) {
            AdAdapterBase adapter = LoadManager.getInstance().getLoadedAdapter(request.getAds().get(i).getKey());
            if (adapter != null && adapter.isReady()) {
                return true;
            }
        }
        return false;
    }

    /** Answers the callback once the request is ready, polling on the main looper. */
    static void whenReady(final AdRequest2 request, final String unit, final AdLoadCallback<String> callback) {
        ThreadHelper.postDelayed(new Runnable() {
            private int tries;

            @Override
            public void run() {
                if (isReady(request)) {
                    if (callback != null) {
                        callback.onLoaded(unit);
                    }
                } else if (++tries >= WAIT_TRIES) {
                    if (callback != null) {
                        callback.onLoadFailed(unit, "no ad loaded for " + unit);
                    }
                } else {
                    ThreadHelper.postDelayed(this, WAIT_STEP);
                }
            }
        }, WAIT_STEP);
    }

    /**
     * Shows the request's best ready adapter and releases it, so its unit loads anew once the ad is
     * closed. False when none is ready.
     */
    static boolean showBest(AdRequest2 request, final AdapterListener listener) {
        final PreloadStrategy strategy = AdFactory.getFactoryFor(request);
        AdAdapterBase adapter = strategy.getAdapter(UPAdsSdk.getContext(), null, !isReady(request));
        if (adapter == null) {
            failed(listener, "no ad ready for " + request.getName());
            return false;
        }
        LogHelper.i("show " + request.getName() + " with " + adapter.getType());
        adapter.setAdListener(new AdapterListener() {
            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                strategy.load(UPAdsSdk.getContext());
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onRewarded() {
                if (listener != null) {
                    listener.onRewarded();
                }
            }

            @Override
            public void onAdShowFailed(String message) {
                failed(listener, message);
            }
        });
        adapter.show();
        strategy.onAdapterReleased(adapter, adapter.getCacheKey());
        return true;
    }

    static void failed(AdapterListener listener, String message) {
        LogHelper.w("show failed: " + message);
        if (listener != null) {
            listener.onAdShowFailed(message);
        }
    }

    static void showDebugActivity(final Activity activity, AdType adType) {
        final Intent intent = new Intent(activity, AdDebugActivity.class).putExtra(AdDebugActivity.EXTRA_AD_TYPE, adType.name());
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
