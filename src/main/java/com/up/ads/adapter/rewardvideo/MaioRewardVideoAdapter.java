/*
 * Drives the maio SDK, whose state is process-wide: one MaioAds.init, guarded by the static
 * initialized flag, registers a single listener that reports load results and playback events.
 * load checks zoneTag and records it as adId. On later calls it answers at once from
 * MaioAds.canShow; on the first call it performs that init. Availability and failure events are
 * passed on for any zone, while open, click, close and reward events reach adListener only when
 * their zone equals adId. show plays the zone in adId when isReady holds.
 */
package com.up.ads.adapter.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.availability.AdAvailability;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.tool.LogHelper;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class MaioRewardVideoAdapter extends RewardVideoAdapterBase {

    /**
     * Static, so it is shared by all instances. Once it is set, later load calls on any instance
     * start no load: a zone already showable is reported at once, and else the listener of the
     * first init reports it.
     */
    public static boolean initialized;
    private Activity activity;
    /**
     * Zone id from config.zoneTag; null until the first load that passes the zone check.
     */
    private String adId;

    private MaioRewardVideoAdapter(Context context) {
        this.activity = (Activity) context;
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getType() {
        return AdPlatform.MAIO.getName();
    }

    @Override
    public boolean isReady() {
        // Any Throwable from canShow is treated as not ready.
        try {
            return MaioAds.canShow(adId) && AdAvailability.isAvailable();
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void load(final AdLoadCallback callback) {
        if (config == null)
            return;
        // A zoneTag of "0" is rejected just like an empty one.
        if (TextUtils.isEmpty(config.zoneTag) || config.zoneTag.equals("0")) {
            LogHelper.w("MaioRewardVideoAdapter 广告位为空，请检查配置参数");
            return;
        }

        // adId is set before init so isReady and the listener below can match zones against it.
        adId = config.zoneTag;

        if (initialized) {
            // On later loads nothing is reported when the zone is not yet showable; the result
            // then comes only through the listener registered by the first init.
            if (isReady() && callback != null)
                callback.onLoaded(config.getKey());
            return;
        }

        if (!initialized) {
            initialized = true;
        } else
            return;

        // Load timing starts only on the init path, since later loads start no SDK load.
        super.markLoadStart();
        // The listener belongs to this instance, so this instance's adId, adListener and callback
        // are used for every later event, whichever instance calls load afterwards.
        MaioAds.init(activity, config.bannerId, new MaioAdsListener() {
            @Override
            public void onInitialized() {
            }

            @Override
            public void onChangedCanShow(String zone, boolean bool) {
                // Only a change to showable is reported, and a false value is ignored. The key
                // joins adapterName, "_" and the zone, so adapterName "A" with zone "Z" reports
                // "A_Z".
                if (bool) {
                    LogHelper.d("Video loaded callback from " + getType());
                    MaioRewardVideoAdapter.super.recordLoadCostTime();
                    if (callback != null)
                        callback.onLoaded(config.adapterName + "_" + zone);
                }
            }

            @Override
            public void onClickedAd(String zone) {
                LogHelper.d("Video clicked callback from " + getType());
                if (!TextUtils.isEmpty(adId) && adId.equals(zone)) {
                    if (adListener != null)
                        adListener.onAdClicked();
                }
            }

            @Override
            public void onStartedAd(String zone) {
            }

            @Override
            public void onClosedAd(String zone) {
                LogHelper.d("Video closed callback from " + getType());
                if (!TextUtils.isEmpty(adId) && adId.equals(zone)) {
                    if (adListener != null)
                        adListener.onAdClosed();
                }
            }

            @Override
            public void onFailed(FailNotificationReason reason, String zone) {
                LogHelper.d("Video failed callback from " + getType());
                // Failures are reported for every zone, not only adId, under the same
                // adapterName_zone key.
                MaioRewardVideoAdapter.super.markLoadFailed();
                if (callback != null)
                    callback.onLoadFailed(config.adapterName + "_" + zone, "MaioRewardVideoAdapter failed with message: " + reason);
            }

            @Override
            public void onFinishedAd(int playtime, boolean skipped, int duration, String zone) {
                // A skipped video earns no reward.
                if (!skipped && !TextUtils.isEmpty(adId) && adId.equals(zone)) {
                    if (adListener != null)
                        adListener.onRewarded();
                }
            }

            @Override
            public void onOpenAd(String zone) {
                LogHelper.d("Video opened callback from " + getType());
                if (!TextUtils.isEmpty(adId) && adId.equals(zone)) {
                    if (adListener != null)
                        adListener.onAdOpened();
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
        // Without a showable zone, show does nothing and reports no failure.
        if (isReady()) {
            markShowStart();
            MaioAds.show(adId);
        }
    }

    /**
     * Returns null for a non-Activity Context, because the constructor casts it and init needs the
     * activity.
     */
    public static MaioRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity))
            return null;
        else
            return new MaioRewardVideoAdapter(context);
    }

}
