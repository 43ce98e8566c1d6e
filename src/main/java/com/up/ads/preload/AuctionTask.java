/*
 * Builds and sends an auction request once a unit reports a bid price.
 * ParallelLoadCallback.onPriceReady posts it with a delay. When it runs, it lists every key
 * already started in the owner's active buckets and marks each one loaded if its cached adapter is
 * ready. It attaches the price only to the priced key, then hands the JSON to AuctionClient with
 * an AuctionResultCallback that reads the ranked reply.
 */
package com.up.ads.preload;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.loader.LoadManager;
import com.up.ads.strings.AdKeys;
import com.up.ads.auction.AuctionClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AuctionTask implements Runnable {
    final double price;
    final ParallelLoadCallback callback;
    final AdUnitKey key;

    AuctionTask(ParallelLoadCallback callback, AdUnitKey key, double price) {
        this.callback = callback;
        this.key = key;
        this.price = price;
    }

    @Override
    public void run() {
        try {
            if (null == ParallelRequestStrategy.loadManager) {
                ParallelRequestStrategy.loadManager = LoadManager.getInstance();
            }

            // Ad types other than rewarded video and interstitial are sent with an empty type
            // string.
            String adType = "";
            if (callback.owner.currentRequest.getAdType().equals(AdType.REWARDVIDEO)) {
                adType = "rewarded";
            }

            if (callback.owner.currentRequest.getAdType().equals(AdType.INTERSTITIAL)) {
                adType = AdKeys.INTERSTITIAL_TYPE;
            }

            Map<String, AdAdapterBase> adapterMap = ParallelRequestStrategy.loadManager.getLoadedAdapters();

            JSONArray dataArray = new JSONArray();

            for (AdUnitKey startedKey : this.callback.owner.getStartedKeys()) {
                boolean loaded = false;
                AdAdapterBase adapterBase = adapterMap.get(startedKey.getKey());
                if (adapterBase != null && adapterBase.isReady()) {
                    loaded = true;
                }

                // -1 marks keys without a bid. Only the key that created this task carries its
                // price, so a price of 0.5 gives 0.5 for that key and -1.0 for every other started
                // key.
                double bid = -1.0D;
                if (startedKey.getKey().equals(this.key.getKey())) {
                    bid = this.price;
                }

                JSONObject keyObject = new JSONObject();
                // The id field carries the key's weight. The adapter field carries the key string,
                // and that is what AuctionResultCallback compares the winning id against.
                keyObject.put(AdKeys.KEY_ID, startedKey.weight);
                keyObject.put(AdKeys.KEY_LOADED, loaded);
                keyObject.put(AdKeys.KEY_BID, bid);
                keyObject.put(AdKeys.KEY_ADAPTER, startedKey.getKey());
                dataArray.put(keyObject);
            }

            // The reply arrives on AuctionResultCallback. Any exception before this point,
            // including a missing current request, drops the auction silently.
            AuctionClient.requestAuction(adType, dataArray.toString(), new AuctionResultCallback(this));
        } catch (Throwable ignored) {
        }
    }
}
