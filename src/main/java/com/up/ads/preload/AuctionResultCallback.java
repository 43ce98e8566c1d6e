/*
 * Handles the reply to an auction that AuctionTask started. A successful reply is read as a JSON
 * array of adapter ids, and those ids replace the owning strategy's auctionOrder in the order
 * received. The first id is then reported to the load manager, flagged true only when it is the
 * key whose price started the auction.
 */
package com.up.ads.preload;

import com.up.ads.auction.AuctionCallbacks.AuctionCallback;

import org.json.JSONArray;

class AuctionResultCallback implements AuctionCallback {
    final AuctionTask task;

    AuctionResultCallback(AuctionTask task) {
        this.task = task;
    }

    public void parseResult(String result) {
        try {
            task.callback.owner.auctionOrder.clear();
            JSONArray orderArray = new JSONArray(result);

            for (int i = 0; i < orderArray.length(); ++i) {
                task.callback.owner.auctionOrder.add(orderArray.getString(i));
            }

            if (null != task.callback.owner.auctionOrder && !task.callback.owner.auctionOrder.isEmpty()) {
                String bestId = task.callback.owner.auctionOrder.get(0);
                if (bestId.equals(this.task.key.getKey())) {
                    ParallelRequestStrategy.loadManager.updateCachedAdapter(bestId, true);
                } else {
                    ParallelRequestStrategy.loadManager.updateCachedAdapter(bestId, false);
                }
            }
        } catch (Throwable throwable) {
            // Parse errors end up here, such as a reply that is not an array or an element that is
            // not a string. The priced key is then reported as false.
            this.onFailed(new Exception(throwable.getMessage()));
        }

    }

    @Override
    public void onFailed(Exception e) {
        ParallelRequestStrategy.loadManager.updateCachedAdapter(this.task.key.getKey(), false);
    }

    @Override
    public void onSuccess(Object o) {
        this.parseResult((String) o);
    }
}
