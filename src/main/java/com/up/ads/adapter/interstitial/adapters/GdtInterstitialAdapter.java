/*
 * Loads and shows GDT interstitials through one InterstitialAD bound to an Activity. load checks
 * the config and then, on a ThreadHelper thread, creates the ad if absent, clears the loaded flag
 * and requests an ad. The listener sets loaded on receipt and reports results to loadCallback and
 * display events to the base adListener. isReady reads the loaded flag, and show clears it after
 * showing.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;

public class GdtInterstitialAdapter extends BaseInterstitialAdapter {
    /**
     * Created on the first load and reused for later loads; only destroy sets it back to null.
     */
    private InterstitialAD interstitialAd;
    private Activity activity;
    private boolean loaded = false;
    private AdLoadCallback loadCallback;

    private GdtInterstitialAdapter(Context context) {
        // create passes only an Activity here, so the cast holds on that path.
        this.activity = (Activity) context;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setADListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdKeys.GDT;
    }

    @Override
    public boolean isReady() {
        // loaded is set only by onADReceive and is cleared at the start of each load and by show.
        // A finishing activity also counts as not ready.
        if (interstitialAd == null || !loaded || activity == null || activity.isFinishing() || !AdAvailability.isAvailable())
            return false;

        return true;
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        // With no config the load returns without calling the callback.
        if (config == null)
            return;

        // adTag and subId are both passed to the InterstitialAD constructor, so a missing one
        // stops the load with only a warning.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.subId)) {
            LogHelper.w("GdtInterstitialAdapter 配置有错，请检查配置参数");
            return;
        }

        this.loadCallback = loadCallback;

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created only when absent, so later loads keep the same object and listener.
                    if (interstitialAd == null) {
                        interstitialAd = new InterstitialAD(activity, config.adTag, config.subId);
                        interstitialAd.setADListener(interstitialListener);
                    }

                    // Cleared before the request, so an earlier ad is not reported ready while the
                    // new one loads.
                    loaded = false;
                    GdtInterstitialAdapter.super.startLoading();
                    interstitialAd.loadAD();
                } catch (Throwable e) {
                    if (GdtInterstitialAdapter.this.loadCallback != null) {
                        GdtInterstitialAdapter.this.loadCallback.onLoadFailed(GdtInterstitialAdapter.this.config.getKey(), "GdtInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // When not ready, show does nothing and reports nothing.
        if (isReady()) {
            interstitialAd.show();
            // Cleared after showing, so the shown ad is not reported ready again.
            loaded = false;
        }
    }

    public static GdtInterstitialAdapter create(Context context) {
        // Any other context gives null, because the constructor casts the context to Activity.
        if (!(context instanceof Activity))
            return null;

        return new GdtInterstitialAdapter(context);
    }

    AbstractInterstitialADListener interstitialListener = new AbstractInterstitialADListener() {
        @Override
        public void onADReceive() {
            LogHelper.d("Interstitial loaded callback from " + getType());
            // Set before the callback, so an isReady call made from onLoaded sees true.
            loaded = true;

            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            LogHelper.d("Interstitial failed callback from " + getType());
            if (loadCallback != null) {
                // Only the error message is reported, under config.getKey().
                loadCallback.onLoadFailed(config.getKey(), "GdtInterstitialAdapter failed with code: " + adError.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            LogHelper.d("Interstitial opened callback from " + getType());
            if (GdtInterstitialAdapter.super.adListener != null) {
                GdtInterstitialAdapter.super.adListener.onAdOpened();
            }
        }

        @Override
        public void onADClicked() {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (GdtInterstitialAdapter.super.adListener != null) {
                GdtInterstitialAdapter.super.adListener.onAdClicked();
            }
        }

        @Override
        public void onADClosed() {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (GdtInterstitialAdapter.super.adListener != null) {
                GdtInterstitialAdapter.super.adListener.onAdClosed();
            }
        }
    };

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

}
