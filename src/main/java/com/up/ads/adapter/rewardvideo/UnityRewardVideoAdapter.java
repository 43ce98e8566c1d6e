/*
 * Connects Unity Ads rewarded placements to RewardVideoAdapterBase. getInstance creates a fresh
 * adapter on each call, while the static initStarted flag limits SDK initialization to one call
 * per process. load reports a ready placement at once, initializes the SDK with consent metadata
 * on the first call, or otherwise installs this adapter's listener and waits for the SDK to
 * announce readiness. The listener sends ready and error results to the adapter's adCallback. Play
 * events go to the listener in AdapterHolder's banner slot, which setAdListener fills and destroy
 * clears.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.up.ads.availability.AdAvailability;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class UnityRewardVideoAdapter extends RewardVideoAdapterBase {
    /**
     * Activity used for the consent metadata, for initialization and for show.
     */
    private Activity activity;
    /**
     * Passed to UnityAds.initialize by the adapter that starts initialization, and taken over by
     * each later adapter that loads before its placement is ready.
     */
    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {

        @Override
        public void onUnityAdsReady(String placementId) {
            LogHelper.d("Video loaded callback from " + getType());

            // Any placement becoming ready fires this, and the load id is built from that
            // placementId; for example, adapterName "unity" and placement "video" give
            // "unity_video".
            recordLoadCostTime();

            if (adCallback != null) {
                adCallback.onLoaded(config.adapterName + "_" + placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogHelper.d("Video opened callback from " + getType());

            // Play events read AdapterHolder's banner slot because setAdListener stores this
            // adapter's listener there.
            if (AdapterHolder.getBannerListener() != null) {
                AdapterHolder.getBannerListener().onAdOpened();
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            LogHelper.d("Video clicked callback from " + getType());

            if (AdapterHolder.getBannerListener() != null) {
                AdapterHolder.getBannerListener().onAdClicked();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {
            LogHelper.d("Video failed callback from " + getType());
            markLoadFailed();

            if (adCallback != null) {
                adCallback.onLoadFailed(config.adapterName + "_" + placementId, "UnityRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogHelper.d("Video closed callback from " + getType());
            // onRewarded fires only for a COMPLETED finish and comes before onAdClosed, which
            // fires for every finish state when a listener is set.
            if (finishState == UnityAds.FinishState.COMPLETED && AdapterHolder.getBannerListener() != null) {
                AdapterHolder.getBannerListener().onRewarded();
            }

            if (AdapterHolder.getBannerListener() != null) {
                AdapterHolder.getBannerListener().onAdClosed();
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        };

    };

    @Override
    public void destroy() {

        // Clears the banner slot in AdapterHolder, which is static and not owned by this instance.
        AdapterHolder.setBannerListener(null);
    }

    @Override
    public String getType() {
        return AdPlatform.UNITY.getName();
    }

    @Override
    public boolean isReady() {
        // Readiness is checked on subId, the placement that show plays, while placeId is the id
        // passed to initialize.
        return UnityAds.isReady(config.subId) && AdAvailability.isAvailable();
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;

        if (TextUtils.isEmpty(config.placeId) || TextUtils.isEmpty(config.subId)) {
            LogHelper.w("UnityRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        adCallback = callback;

        if (initStarted && isReady()) {
            resetLoadCostTime();

            if (adCallback != null) {
                adCallback.onLoaded(config.getKey());
            }

            return;
        }

        // Initialization runs once per process. Later loads that are not yet ready issue no
        // request; they take the SDK's listener and wait for onUnityAdsReady.
        if (!initStarted) {
            markLoadStart();
            MetaData gdprMetaData = new MetaData(activity);
            // Consent is written and committed as SDK metadata before initialize is called.
            gdprMetaData.set("gdpr.consent", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            gdprMetaData.commit();

            // Set before initialize, so any later load from this or another instance takes the
            // setListener branch.
            initStarted = true;
            markLoadStart();
            UnityAds.initialize(activity, config.placeId, listener);
        } else {
            // Replaces the SDK's listener with this adapter's, so readiness and errors reach this
            // adapter's adCallback.
            UnityAds.setListener(listener);
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            markShowStart();

            UnityAds.show(activity, config.subId);
        }
    }

    public boolean isPreloadSupported() {
        return true;
    }

    private UnityRewardVideoAdapter(Context context) {
        activity = (Activity)context;
    }

    public static UnityRewardVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        // Every call builds a new adapter; only initStarted is shared between them.
        return new UnityRewardVideoAdapter(context);
    }

    @Override
    public void setAdListener(AdapterListener listener) {
        AdapterHolder.setBannerListener(listener);
    }

    /**
     * Never reset, so initialization is attempted once per process.
     */
    private static boolean initStarted = false;

    private AdLoadCallback adCallback;
}
