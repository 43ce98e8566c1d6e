/*
 * Wraps the AdMob rewarded ad API behind RewardVideoAdapterBase for one Activity. load builds a
 * request, then on a ThreadHelper worker it may initialize MobileAds, creates a fresh RewardedAd
 * for formatTag and starts loading it. loadCallback turns the result into the loaded and loading
 * flags and calls the stored AdLoadCallback. show plays the ad through rewardedCallback, which
 * passes open, close, reward and show-failure events to adListener and clears loaded, so a played
 * ad is not reported ready again. Clicks come from AdClickerHelper: trackClick registers a
 * listener when the ad opens and sends a click event from it.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.click.AdClickerHelper;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.util.AdExecutors.EventTracker;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.strings.AdKeys;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class AdmobNewRewardVideoAdapter extends RewardVideoAdapterBase {

    /**
     * Set only by onRewardedAdLoaded. It is cleared at each new load, on load failure, and when
     * the ad opens or closes, and isReady depends on it.
     */
    private boolean loaded = false;
    /**
     * True from just before the worker task is queued until a load callback arrives or the task
     * throws; while it is true, further load calls only replace the callback.
     */
    private boolean loading = false;
    /**
     * Callback of the most recent load call; results of a load in progress go to whichever
     * callback is stored when they arrive.
     */
    private AdLoadCallback callback;
    /**
     * Replaced by a new instance on every load that starts, and assigned on the worker thread, so
     * right after load returns it can still be null or hold the previous ad.
     */
    private RewardedAd rewardedAd;
    private Activity activity;

    private AdmobNewRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return AdPlatform.ADMOB_NEW.getName();
    }

    @Override
    public Object getExtraData() {
        return rewardedAd;
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && loaded && AdAvailability.isAvailable();
    }

    @Override
    public boolean hasExtraData() {
        // True as soon as a load has created a RewardedAd, whether or not that ad has finished
        // loading.
        return getExtraData() != null;
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null)
            return;
        if (TextUtils.isEmpty(config.formatTag)) {
            LogHelper.w("AdmobNewRewardVideoAdapter 配置有错，请检查配置参数");
            return;
        }

        // The callback is stored before the loading check, so a second load during one in flight
        // swaps the callback instead of starting another request.
        this.callback = callback;
        if (loading)
            return;
        // _noRefresh is always set, and npa is set to "1" only when privacy consent has not been
        // accepted for this activity.
        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);
        // 是否合规
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity))
            extras.putString("npa", "1");
        final AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // The flags are set before the task is queued, so a load call made before the worker runs
        // returns early at the loading check.
        loaded = false;
        loading = true;
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // MobileAds.initialize runs only when adTag is non-empty; with an empty adTag
                    // the ad is still created and loaded.
                    if(!TextUtils.isEmpty(config.adTag))
                        MobileAds.initialize(activity, config.adTag);
                    rewardedAd = new RewardedAd(activity, config.formatTag);
                    AdmobNewRewardVideoAdapter.super.markLoadStart();
                    rewardedAd.loadAd(adRequest, loadCallback);
                } catch (Throwable throwable) {
                    // A throw here ends the load without any loadCallback call, so loading must be
                    // reset here or every later load would return early.
                    loading = false;
                    if (AdmobNewRewardVideoAdapter.this.callback != null)
                        AdmobNewRewardVideoAdapter.this.callback.onLoadFailed(config.getKey(), "AdmobNewRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        // Any Throwable from show is reported to adListener as a failed show.
        try {
            // When the ad is not ready nothing is shown and no show failure is reported.
            if (isReady()) {
                markShowStart();
                rewardedAd.show(activity, rewardedCallback);
            }
        } catch (Throwable throwable) {
            if (adListener != null)
                adListener.onAdShowFailed("AdmobNewRewardVideoAdapter show failed with throwable: " + throwable.getMessage());
        }
    }

    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            LogHelper.d("Video failed callback from " + getType());
            loading = false;
            loaded = false;
            markLoadFailed();
            if (callback != null)
                callback.onLoadFailed(config.getKey(), "AdmobNewRewardVideoAdapter failed with code: " + errorCode);
        }

        @Override
        public void onRewardedAdLoaded() {
            LogHelper.d("Video loaded callback from " + getType());
            loading = false;
            loaded = true;
            AdmobNewRewardVideoAdapter.super.recordLoadCostTime();
            if (callback != null)
                callback.onLoaded(config.getKey());
        }
    };

    RewardedAdCallback rewardedCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            LogHelper.w("Video open fail callback from " + getType());
            if (adListener != null)
                adListener.onAdShowFailed("Admob_new Video callback with " + errorCode);
        }

        @Override
        public void onRewardedAdOpened() {
            LogHelper.d("Video opened callback from " + getType());
            // Opening registers the click listener, and clicks are then timed from this moment.
            trackClick();
            // Cleared on open as well as on close, so isReady is false while the ad is on screen
            // and a second show call does nothing.
            loaded = false;
            if (adListener != null)
                adListener.onAdOpened();
        }

        @Override
        public void onRewardedAdClosed() {
            LogHelper.d("Video closed callback from " + getType());
            loaded = false;
            if (adListener != null)
                adListener.onAdClosed();
            // AdClickerHelper.reset runs 1500 ms after the close, after adListener.onAdClosed has
            // been called.
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdClickerHelper.reset();
                }
            }, 1500L);
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            LogHelper.d("Video rewarded callback from " + getType());
            if (adListener != null)
                adListener.onRewarded();
        }
    };

    private void trackClick() {
        // Open time captured when the listener is registered; each click reports clickTime minus
        // this value.
        final long time = System.currentTimeMillis();

        AdClickerHelper.register(new AdClickerHelper.AdClickListener() {
            @Override
            public void onClick(long clickTime) {
                LogHelper.d("Video clicked by AdClickerHelper " + getType());
                if (adListener != null)
                    adListener.onAdClicked();
                try {
                    HashMap<String, String> map = new HashMap<>();
                    if (config != null) {
                        // clickParam is URL-encoded with CharsetConstants.ENCODING and added only
                        // when config is present, while the user id and the open-to-click delay
                        // are always sent.
                        map.put(AdKeys.KEY_CLICK_PARAM, URLEncoder.encode(config.clickParam, CharsetConstants.ENCODING));
                    }
                    map.put(AdKeys.KEY_USER_ID, getUserId());
                    // Example: opened at 1000 ms and clicked at 4500 ms gives "__open_to_click" =
                    // "3500".
                    map.put("__open_to_click", "" + (clickTime - time));
                    // Any Throwable while building or sending the event is swallowed;
                    // adListener.onAdClicked has already been called by then.
                    EventTracker.getInstance().setEventName("_NEW_RDA_N_CLICK").setParams(map).send();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Returns null for any Context that is not an Activity, because the constructor casts it and
     * the ad is shown on that activity.
     */
    public static AdmobNewRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity))
            return null;
        else
            return new AdmobNewRewardVideoAdapter(context);
    }

}
