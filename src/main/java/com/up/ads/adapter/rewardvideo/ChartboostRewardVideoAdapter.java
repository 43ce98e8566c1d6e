/*
 * Bridges the Chartboost SDK's rewarded video into the RewardVideoAdapterBase contract through one
 * process-wide instance. load takes one of three paths: it reports an already cached video at
 * once, starts the SDK while the static initialized flag is still false, or asks the SDK to cache
 * the location held in config.chartboostTag. The single delegate object receives every SDK event.
 * Cache results go to the AdLoadCallback saved by the latest load, and display, click, close and
 * reward events go to the reward listener that setAdListener keeps in AdapterHolder. The first
 * cache request is issued from didInitialize, so a first load reports its outcome only after the
 * SDK finishes starting. show plays the video only when isReady holds.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.availability.AdAvailability;
import com.up.ads.adapter.AdapterHolder;
import com.up.ads.adapter.AdapterListener;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

public class ChartboostRewardVideoAdapter extends RewardVideoAdapterBase {

    /**
     * Activity handed to the SDK for start-up, the data-collection setting and the lifecycle
     * calls; getInstance overwrites it on every call.
     */
    private Activity activity;

    /**
     * Shared by the whole process; it becomes true only in didInitialize and is never cleared, so
     * later loads skip SDK start-up and go straight to caching.
     */
    public static boolean initialized = false;

    /**
     * Registered with Chartboost.setDelegate before start-up and before each cache request, so SDK
     * events arrive here.
     */
    ChartboostDelegate delegate = new ChartboostDelegate() {

        @Override
        public void didCacheInterstitial(String location) {
            LogHelper.d("Video loaded callback from " + getType() + " didCacheInterstitial");
            super.didCacheInterstitial(location);

            if (callback != null) {
                // Load ids join adapterName and location with "_", e.g. "chartboost" and "Default" give
                // "chartboost_Default".
                callback.onLoaded(config.adapterName + "_" + location);
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            LogHelper.d("Video loaded callback from " + getType() + " didCacheRewardedVideo");
            super.didCacheRewardedVideo(location);

            // Closes the timer opened by markLoadStart, either in didInitialize or in load's
            // caching branch.
            recordLoadCostTime();

            if (callback != null) {
                callback.onLoaded(config.adapterName + "_" + location);
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            LogHelper.d("Video clicked callback from " + getType() + " didClickInterstitial");
            super.didClickInterstitial(location);

            // The listener is read from AdapterHolder at each event, so whichever listener
            // setAdListener stored most recently is the one notified.
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClicked();
            }
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            LogHelper.d("Video clicked callback from " + getType() + " didClickRewardedVideo");
            super.didClickRewardedVideo(location);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClicked();
            }
            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            LogHelper.d("Video closed callback from " + getType() + " didCloseInterstitial");
            super.didCloseInterstitial(location);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            LogHelper.d("Video closed callback from " + getType() + " didCloseRewardedVideo");
            super.didCloseRewardedVideo(location);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdClosed();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            LogHelper.d("Video rewarded callback from " + getType() + " didCompleteRewardedVideo");
            // The reward amount from the SDK is not passed on, because onRewarded takes no
            // arguments.
            super.didCompleteRewardedVideo(location, reward);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onRewarded();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            LogHelper.d("Video opened callback from " + getType() + " didDisplayInterstitial");
            super.didDisplayInterstitial(location);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            LogHelper.d("Video opened callback from " + getType() + " didDisplayRewardedVideo");
            super.didDisplayRewardedVideo(location);

            if (AdapterHolder.getRewardListener() != null) {
                AdapterHolder.getRewardListener().onAdOpened();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            LogHelper.d("Video failed callback from " + getType() + " didFailToLoadInterstitial");
            super.didFailToLoadInterstitial(location, error);

            if (callback != null) {
                callback.onLoadFailed(config.adapterName + "_" + location, "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            LogHelper.d("Video failed callback from " + getType() + " didFailToLoadRewardedVideo");
            super.didFailToLoadRewardedVideo(location, error);
            // Only the rewarded-video failure marks the load as failed; the interstitial failure
            // above reports to the callback alone.
            markLoadFailed();

            if (callback != null) {
                callback.onLoadFailed(config.adapterName + "_" + location, "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didInitialize() {
            LogHelper.d("Video inited callback from " + getType() + " didInitialize");
            super.didInitialize();

            // Set before the cache request, so any load arriving from now on takes the caching
            // branch instead of starting the SDK again.
            initialized = true;

            // Issues the first cache request, since load's start-up branch does not cache; load
            // has already defaulted config.chartboostTag by this point.
            markLoadStart();
            Chartboost.cacheRewardedVideo(config.chartboostTag);
        }
    };

    @Override
    public String getType() {
        return AdPlatform.CHARTBOOST.getName();
    }

    @Override
    public boolean isReady() {
        // Both the SDK's cache for the location and the global AdAvailability switch must be true;
        // if either is false, show does nothing.
        return Chartboost.hasRewardedVideo(config.chartboostTag) && AdAvailability.isAvailable();
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public void destroy() {

    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;

        // App id (adTag) and signature are both passed to startWithAppId; if either is empty,
        // load() returns without calling onLoaded or onLoadFailed.
        if (TextUtils.isEmpty(config.adTag) || TextUtils.isEmpty(config.appSignature)) {
            LogHelper.w("ChartboostRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // Written back into config so that cache, isReady and show all use the same location.
        if (TextUtils.isEmpty(config.chartboostTag)) {
            config.chartboostTag = "Default";
        }

        this.callback = callback;

        // Already cached: the timer is reset rather than recorded, and onLoaded reports
        // config.getKey() instead of the adapterName_location form the delegate uses.
        if (initialized && isReady()) {
            resetLoadCostTime();

            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        } else if (!initialized) {
            Chartboost.setDelegate(delegate);

            // Data collection is restricted whenever privacy info has not been accepted, and this
            // is set before startWithAppId.
            Chartboost.restrictDataCollection(activity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));

            Chartboost.startWithAppId(activity, config.adTag, config.appSignature);

            // The SDK's create, start and resume hooks are called directly on the stored activity
            // rather than from that Activity's own lifecycle.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
        } else {
            // Initialized but nothing cached: the result comes through didCacheRewardedVideo or
            // didFailToLoadRewardedVideo of the SDK's one delegate, which this adapter takes.
            Chartboost.setDelegate(delegate);
            markLoadStart();
            Chartboost.cacheRewardedVideo(config.chartboostTag);
        }
    }

    @Override
    public void show() {
        if (isReady()) {
            markShowStart();

            // Repeated here so the SDK is attached to the activity held at show time, which
            // getInstance may have replaced since load.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);

            // The user id is passed to the SDK only when it is non-empty.
            if (!TextUtils.isEmpty(getUserId())) {
                Chartboost.setCustomId(getUserId());
            }
            Chartboost.showRewardedVideo(config.chartboostTag);
        }
    }

    private ChartboostRewardVideoAdapter(Context context) {
        activity = (Activity)context;
    }

    private static ChartboostRewardVideoAdapter instance;

    /**
     * Returns null for a non-Activity context. The singleton keeps the latest Activity passed in,
     * so lifecycle calls and shows target a live one.
     */
    public static ChartboostRewardVideoAdapter getInstance(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        if (instance == null) {
            // The instance is created at most once, under the class lock; the outer check avoids
            // taking the lock once it exists.
            synchronized (ChartboostRewardVideoAdapter.class) {
                if (instance == null) {
                    instance = new ChartboostRewardVideoAdapter(context);
                }
            }
        }
        instance.activity = (Activity) context;
        return instance;
    }

    @Override
    public void setAdListener(AdapterListener listener) {
        AdapterHolder.setRewardListener(listener);
    }

    /**
     * Set by each load and read by the delegate, so SDK results go to the most recent load's
     * callback.
     */
    private AdLoadCallback callback;
}
