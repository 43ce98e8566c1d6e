/*
 * Drives IronSource demand-only interstitials for one instance id, which is config.subId or "0"
 * when that is empty. load refreshes consent from the privacy manager, registers this adapter's
 * listener with IronSource, initialises the SDK once per process through a static flag, then
 * requests the instance. If the SDK is already initialised and the instance is still ready, load
 * reports success at once. Load results go to the callback saved in load, keyed as adapterName +
 * "_i_" + id. Display events go to the listener kept in AdapterHolder, which setAdListener stores
 * and destroy clears. show needs both the SDK's readiness and AdAvailability.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

/**
 * 插屏广告 IronSource
 */
public class IronSourceInterstitialAdapter extends BaseInterstitialAdapter {

    private Activity activity;

    /**
     * Set by load from config.subId, falling back to "0"; isReady, load and show all use it.
     */
    private String instanceId;

    /**
     * Kept from the latest load because the SDK listener fires later, and a new load replaces it.
     */
    private AdLoadCallback callback;

    /**
     * Static, so initISDemandOnly runs once per process no matter how many adapters are created.
     */
    private static boolean initialized;

    /**
     * load registers this listener with IronSource each time it gets that far, so the adapter that
     * loaded last receives the demand-only interstitial events.
     */
    ISDemandOnlyInterstitialListener demandOnlyListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String id) {
            LogHelper.d("Interstitial loaded callback from " + getType());
            if (callback != null) {
                // Example key: an adapterName of "is" and instance id "0" give "is_i_0", the same
                // key that load uses when it reports an instance that is already ready.
                callback.onLoaded(config.adapterName + "_i_" + id);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String id, IronSourceError ironSourceError) {
            if (callback != null) {
                LogHelper.d("Interstitial failed callback from " + getType());
                callback.onLoadFailed(
                        config.adapterName + "_i_" + id,
                        "IronsourceInterstitialAdapter failed with message: "
                                + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened(String id) {
            LogHelper.d("Interstitial opened callback from " + getType());
            // Display events read the listener from AdapterHolder rather than a field, because
            // setAdListener stores it there.
            if (AdapterHolder.getInterstitialListener() != null) {
                AdapterHolder.getInterstitialListener().onAdOpened();
            }
        }

        @Override
        public void onInterstitialAdClosed(String id) {
            LogHelper.d("Interstitial closed callback from " + getType());
            if (AdapterHolder.getInterstitialListener() != null) {
                AdapterHolder.getInterstitialListener().onAdClosed();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded(String id) {

        }

        @Override
        public void onInterstitialAdShowFailed(String id, IronSourceError ironSourceError) {
            LogHelper.d("Interstitial open fail callback from " + getType());
            if (AdapterHolder.getInterstitialListener() != null) {
                AdapterHolder.getInterstitialListener().onAdShowFailed("Ironsource Interstitial callback with "
                        + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked(String id) {
            LogHelper.d("Interstitial clicked callback from " + getType());
            if (AdapterHolder.getInterstitialListener() != null) {
                AdapterHolder.getInterstitialListener().onAdClicked();
            }
        }
    };

    private IronSourceInterstitialAdapter(final Context context) {
        // The cast relies on create having rejected any context that is not an Activity; the
        // activity is later used for SDK init and the consent lookup.
        activity = (Activity) context;
    }

    @Override
    public void destroy() {
        // Only the shared listener is cleared; the SDK and the initialized flag are untouched, so
        // a later load skips init.
        AdapterHolder.setInterstitialListener(null);
    }

    @Override
    public String getType() {
        return AdPlatform.IRONSOURCE.getName();
    }

    @Override
    public boolean isReady() {
        // Both checks must pass: the SDK's readiness for this instance and the global availability
        // check.
        return IronSource.isISDemandOnlyInterstitialReady(instanceId) && AdAvailability.isAvailable();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        if (config == null) {
            return;
        }

        if (!TextUtils.isEmpty(config.appKey)) {
            if (TextUtils.isEmpty(config.subId)) {
                instanceId = "0";
            } else {
                instanceId = config.subId;
            }
            this.callback = callback;

            // After the first init, an instance that is still loaded is reported at once, and load
            // returns without changing consent, the listener or making a new request.
            if (initialized) {
                if (isReady()) {
                    if (callback != null) {
                        callback.onLoaded(config.adapterName + "_i_" + instanceId);
                    }
                    return;
                }
            }

            // 设置同意协议
            IronSource.setConsent(
                    AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            // 设置插屏广告监听
            IronSource.setISDemandOnlyInterstitialListener(demandOnlyListener);

            if (!initialized) {
                // 初始化IronSource广告位SDK
                IronSource.initISDemandOnly(activity, config.appKey,
                        new IronSource.AD_UNIT[]{IronSource.AD_UNIT.INTERSTITIAL});
                initialized = true;
            }

            // startLoading runs before the load request is sent.
            super.startLoading();

            // 开始加载
            IronSource.loadISDemandOnlyInterstitial(instanceId);


        } else {
            // A missing appKey only logs a warning, and the callback is not told.
            LogHelper.w("IronsourceInterstitialAdapter 配置有错，请检查配置参数");
        }

    }

    @Override
    public void show() {
        if (isReady()) {
            prepare();
            IronSource.showISDemandOnlyInterstitial(instanceId);
        }
    }


    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void setAdListener(AdapterListener listener) {
        // The listener is stored in AdapterHolder so the IronSource listener object, which is
        // shared through the SDK, can reach it.
        AdapterHolder.setInterstitialListener(listener);
    }

    public static IronSourceInterstitialAdapter create(Context context) {
        // A context that is not an Activity yields null, so callers must handle a missing adapter.
        if (!(context instanceof Activity)) {
            return null;
        }

        return new IronSourceInterstitialAdapter(context);
    }
}
