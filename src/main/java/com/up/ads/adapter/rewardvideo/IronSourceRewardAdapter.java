/*
 * Shows IronSource demand-only rewarded videos for one instance id. SDK state is process-wide:
 * sdkInitialized is static, so only the first load initializes the SDK. The adapter listener is
 * stored in AdapterHolder rather than on this object, so events reach whichever listener was set
 * last. Load results arrive only through onRewardedVideoAvailabilityChanged, except that a load
 * which finds the instance already available reports success at once.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.availability.AdAvailability;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class IronSourceRewardAdapter extends RewardVideoAdapterBase {
    /**
     * Shared by every instance, and set as soon as initialization has been requested, not when it
     * completes.
     */
    private static boolean sdkInitialized;
    private Activity activity;
    private String instanceId;
    private boolean loadPending=false;
    private AdLoadCallback loadCallback;

    public IronSourceRewardAdapter(Context context) {
        // The cast needs an Activity; create() returns null for any other context.
        this.activity=(Activity)context ;
    }

    @Override
    public void destroy() {
        // Only clears the shared reward listener held in AdapterHolder.
        setAdListener(null);
    }

    @Override
    public String getType() {
        return AdPlatform.IRONSOURCE.getName();
    }

    @Override
    public boolean isReady() {
        // Asks the SDK by instanceId, so the answer reflects this adapter only after load() has
        // set instanceId.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId) && AdAvailability.isAvailable();
    }

    @Override
    public void load(AdLoadCallback loadCallback) {
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.appKey)) {
            LogHelper.w("IronsourceRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }
        // An empty subId falls back to instance id "0".
        if(TextUtils.isEmpty(config.subId)){
            this.instanceId="0";
        }else{
            this.instanceId=config.subId;
        }

        this.loadCallback = loadCallback;

        // Already initialized and available: the cost time is reset and success is reported right
        // away, with no new request.
        if (sdkInitialized&&isReady()) {
            resetLoadCostTime();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        } else {
            // Once initialized, no new request is made here. This adapter takes the SDK's listener,
            // and results only come through onRewardedVideoAvailabilityChanged.
            if (!sdkInitialized) {
                loadPending = true;
                markLoadStart();
                // Consent is passed to the SDK before initialization, from the stored privacy
                // acceptance state.
                IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                IronSource.setISDemandOnlyRewardedVideoListener(demandListener);
                IronSource.initISDemandOnly(activity, config.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                sdkInitialized = true;
            } else {
                // Registering again routes the SDK's events to this adapter's demandListener,
                // replacing any other adapter's listener.
                IronSource.setISDemandOnlyRewardedVideoListener(demandListener);
            }
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            markShowStart();
            // The SDK gets a user id only when one is set.
            if (!TextUtils.isEmpty(getUserId())) {
                IronSource.setDynamicUserId(getUserId());
            }
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        }
    }

    public static IronSourceRewardAdapter create(Context context) {
        if(!(context instanceof Activity)){
            return null;
        }
        return new IronSourceRewardAdapter(context);
    }

    @Override
    public void setAdListener(AdapterListener adListener) {
        AdapterHolder.setRewardListener(adListener);
    }

    ISDemandOnlyRewardedVideoListener demandListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            LogHelper.d("Video opened callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
            LogHelper.d("Video open fail callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdShowFailed("Ironsource Video callback with "+ ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String s, Placement placement) {
            LogHelper.d("Video rewarded callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onRewarded();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            LogHelper.d("Video closed callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(String instanceId, boolean isAvailable) {
            // The key reported is the platform name, "_r_" and the instance id, for example
            // instance "3" gives name + "_r_3", not config.getKey().
            if(isAvailable){
                LogHelper.d("Video loaded callback from " + getType());
                loadPending=false;
                recordLoadCostTime();
                if (loadCallback != null) {
                    loadCallback.onLoaded(AdPlatform.IRONSOURCE.getName()+"_r_"+instanceId);
                }
            }
            // An unavailable signal counts as a failure only while loadPending is set, which only
            // the initializing load does; later changes to unavailable are ignored.
            if(loadPending==true&&! isAvailable){
                loadPending = false;
                LogHelper.d("Video failed callback from " + getType());
                markLoadFailed();
                if (loadCallback != null) {
                    loadCallback.onLoadFailed(AdPlatform.IRONSOURCE.getName()+"_r_"+instanceId, "IronsourceRewardVideoAdapter failed ");
                }
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
            LogHelper.d("Video clicked callback from " + getType());
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClicked();
            }
        }
    };

    /**
     * This adapter does nothing when preloading recycles or restores it.
     */
    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
