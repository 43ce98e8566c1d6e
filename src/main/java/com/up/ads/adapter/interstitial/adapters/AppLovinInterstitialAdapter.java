/*
 * Wraps the AppLovin interstitial SDK. load applies privacy consent, gets an SDK instance and
 * builds one display dialog with open, close and click listeners on first use. It then requests an
 * ad either from the default interstitial slot or from config.zoneTag. A received ad that matches
 * the current zone is stored in loadedAd and reported through the load callback. show renders that
 * ad in the dialog and clears it, and the dialog's listeners report display events to adListener.
 * isReady needs both the dialog and a stored ad, so after show or destroy another load must
 * succeed before the next show.
 */
package com.up.ads.adapter.interstitial.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Kept for the privacy check, the SDK instance, the dialog and the SDK key lookup.
     */
    private Context context;
    private AppLovinInterstitialAdDialog adDialog;
    /**
     * Callback of the latest load; each request's listener reads this field at event time.
     */
    private AdLoadCallback listener;
    /**
     * Zone of the latest load, or empty for the default slot; the receive handlers compare
     * incoming ads against this field as it stands when they fire.
     */
    private String zoneId;
    /**
     * Ad waiting to be shown; null means nothing is ready.
     */
    private AppLovinAd loadedAd;

    private AppLovinInterstitialAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both listeners are detached before the dialog is dropped, so no open, close or click event
     * reaches adListener afterwards. Clearing loadedAd keeps isReady false until a new load
     * succeeds.
     */
    @Override
    public void destroy() {
        if (adDialog != null) {
            adDialog.setAdClickListener(null);
            adDialog.setAdDisplayListener(null);
            adDialog = null;
        }
        loadedAd = null;
    }

    @Override
    public String getType() {
        return AdPlatform.APPLOVIN.getName();
    }

    @Override
    public boolean isReady() {
        return adDialog != null && loadedAd != null && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback listener) {
        // With no config the load returns without calling the callback.
        if (config == null) return;
        this.listener = listener;
        // Consent is applied again on every load, from AccessPrivacyInfoManager's current answer.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
        String sdkKey = config.sdkKey;
        // An empty config.sdkKey falls back to the key AppLovinSdkUtils retrieves from the
        // context; a non-empty one is used as given.
        final AppLovinSdk sdk = AppLovinSdk.getInstance(
                TextUtils.isEmpty(sdkKey) ? AppLovinSdkUtils.retrieveSdkKey(context) : sdkKey,
                new AppLovinSdkSettings(),
                context);
        if (sdk != null) {
            // The dialog and its listeners are built only once and reused by later loads.
            // adListener is read when an event fires, not captured here.
            if (adDialog == null) {
                adDialog = AppLovinInterstitialAd.create(sdk, context);
                adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        //展示了广告
                        LogHelper.d("Interstitial opened callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdOpened();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        //关闭了广告
                        LogHelper.d("Interstitial closed callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                adDialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        LogHelper.d("Interstitial clicked callback from " + getType());
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }
                });
            }
            // Set before the request starts, so the receive handlers of this load, and of any
            // earlier load still pending, compare against this value.
            zoneId = config.zoneTag;

            super.startLoading();

            //分区加载
            if (TextUtils.isEmpty(zoneId)) {
                //默认
                sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // loadedAd is replaced by each accepted ad, so a second successful load
                        // overwrites one that was never shown.
                        LogHelper.d("Interstitial loaded callback from " + getType());
                        // The default ad is kept unless a later load has set a zone meanwhile.
                        if (TextUtils.isEmpty(zoneId) || zoneId.equals(appLovinAd.getZoneId())) {
                            //记录加载成功的广告信息
                            loadedAd = appLovinAd;
                            //外部监听不为空
                            if (AppLovinInterstitialAdapter.this.listener != null) {
                                AppLovinInterstitialAdapter.this.listener.onLoaded(config.getKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        LogHelper.d("Interstitial failed callback from " + getType());
                        if (AppLovinInterstitialAdapter.this.listener != null) {
                            // The numeric error code is passed on only inside the message text.
                            AppLovinInterstitialAdapter.this.listener.onLoadFailed(
                                    config.getKey(), "ApplovinInterstitialAdapter failed  with code: " + i);
                        }
                    }
                });
            } else {
                // Example: with zoneTag "A", an ad received for zone "B" is dropped and loadedAd
                // keeps whatever it held before.
                sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        LogHelper.d("Interstitial loaded callback from " + getType());
                        // An ad from another zone is ignored, and neither onLoaded nor
                        // onLoadFailed is called for it.
                        if (!TextUtils.isEmpty(zoneId) && appLovinAd.getZoneId().equals(zoneId)) {
                            //记录加载成功的广告信息
                            loadedAd = appLovinAd;
                            //外部监听不为空
                            if (AppLovinInterstitialAdapter.this.listener != null) {
                                AppLovinInterstitialAdapter.this.listener.onLoaded(config.getKey());
                            }
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int i) {
                        LogHelper.d("Interstitial failed callback from " + getType());
                        if (AppLovinInterstitialAdapter.this.listener != null) {
                            AppLovinInterstitialAdapter.this.listener.onLoadFailed(
                                    config.getKey(), "ApplovinInterstitialAdapter failed  with code: " + i);
                        }
                    }
                });
            }
        } else {
            // A null SDK is reported as a load failure; in this case no dialog is built,
            // startLoading is not called and no request is made.
            if (AppLovinInterstitialAdapter.this.listener != null) {
                AppLovinInterstitialAdapter.this.listener.onLoadFailed(
                        config.getKey(), "ApplovinInterstitialAdapter failed  with message: " + "sdk is null");
            }
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            prepare();
            adDialog.showAndRender(loadedAd);
            // Cleared after showing, so the shown ad is not reported ready again.
            loadedAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    /**
     * Returns a new adapter bound to the given context, which the SDK, dialog and privacy calls
     * use later.
     */
    public static AppLovinInterstitialAdapter create(Context context) {
        return new AppLovinInterstitialAdapter(context);
    }
}
