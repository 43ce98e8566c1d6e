/*
 * Receives load results for one ParallelRequestStrategy. A success clears the key's retry count,
 * lowers requestCount and asks the adapter to report its extra data. When preload ranking is on
 * for the ad type, it also registers the owner's listener on auto-refreshing adapters. Failures go
 * to a PostLoadTask on the executor, and a reported price schedules an AuctionTask after the
 * configured request time.
 */
package com.up.ads.preload;

import android.content.Context;

import com.up.ads.preload.request.AdConfig2;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.loader.LoadManager;
import com.up.ads.util.AdExecutors;

class ParallelLoadCallback implements AdLoadCallback<AdUnitKey> {
    final Context context;
    final ParallelRequestStrategy owner;

    ParallelLoadCallback(ParallelRequestStrategy owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onLoaded(AdUnitKey key) {
        try {
            String adapterId = key.getKey();
            // Results for keys outside the current request are ignored.
            if (!owner.containsAdapter(adapterId)) {
                return;
            }

            AdAdapterBase matchAdapter = LoadManager.getInstance().getLoadedAdapter(adapterId);
            // A success whose adapter is missing from the loaded map is treated as a failure, so
            // the sibling and retry handling in PostLoadTask still runs.
            if (null == matchAdapter) {
                this.onLoadFailed(key, adapterId + " from loaded map is null");
                return;
            }

            ParallelRequestStrategy.requestCount--;
            owner.retryCounts.remove(adapterId);

            // True for rewarded video or interstitial only when that type is both enabled and set
            // to preload in AdConfig2. Other ad types never register the ranking listener.
            boolean rankingEnabled = owner.currentRequest.getAdType().equals(AdType.REWARDVIDEO) && AdConfig2.getInstance().rewardedEnabled && AdConfig2.getInstance().rewardedPreload || owner.currentRequest.getAdType().equals(AdType.INTERSTITIAL) && AdConfig2.getInstance().interstitialEnabled && AdConfig2.getInstance().interstitialPreload;

            if (rankingEnabled && matchAdapter.isAutoRefresh()) {
                owner.registerListener(context, matchAdapter);
            }
            matchAdapter.requestSpider(matchAdapter.getExtraData());
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onLoadFailed(AdUnitKey key, String reason) {
        // Runs on the executor. The task checks membership in the current request itself, so
        // failures for stale keys are dropped there.
        AdExecutors.ThreadHelper.execute(new PostLoadTask(this, key, reason));
    }

    @Override
    public void onPriceReady(AdUnitKey key, double price) {
        if (AdConfig2.getInstance().preloadEnabled) {
            long requestTime = AdLoadConfig.getInstance().getRequestTime();
            // The auction waits the configured request time, giving other units time to load
            // before their ready state is reported.
            AdExecutors.ThreadHelper.postDelayed(new AuctionTask(this, key, price), requestTime);
        }
    }
}
