/*
 * Handles a failed load on the executor, but only for keys still in the current request. It lowers
 * requestCount, and on the key's first failure it may promote the first waiting bucket. It starts
 * the next unit of the failed key's bucket when none of that bucket's units is ready. Last, it
 * schedules a timed retry of the failed key unless the adapter factory returned null.
 */
package com.up.ads.preload;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.util.AdExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class PostLoadTask implements Runnable {
    final AdUnitKey key;
    final ParallelLoadCallback callback;
    final String reason;

    PostLoadTask(ParallelLoadCallback callback, AdUnitKey key, String reason) {
        this.callback = callback;
        this.key = key;
        this.reason = reason;
    }

    @Override
    public void run() {
        try {
            String adapterId = key.getKey();
            if (!callback.owner.containsAdapter(adapterId)) {
                return;
            }

            // Guarded so repeated failures do not push the shared counter below zero.
            if (ParallelRequestStrategy.requestCount > 0) {
                ParallelRequestStrategy.requestCount--;
            }

            // A key with no retry entry, or an entry of 0, counts as a first failure. Once
            // RetryTask or the sibling step below has set a count, promotion is skipped for that
            // key.
            boolean firstFailure = true;
            if (callback.owner.retryCounts.containsKey(adapterId)) {
                firstFailure = callback.owner.retryCounts.get(adapterId) == 0;
            }

            int loadedCount;

            // 就绪的联盟数不足时，从等待队列中补充加载下一组联盟
            if (callback.owner.priority > 0 && firstFailure && null != callback.owner.waitingBuckets && !callback.owner.waitingBuckets.isEmpty()) {
                // Counts ready adapters across all units of the request, not only those in active
                // buckets.
                loadedCount = 0;
                ArrayList<AdUnitKey> adUnitKeys;
                if (null != callback.owner.pendingAds) {
                    adUnitKeys = new ArrayList(callback.owner.pendingAds);
                    if (!adUnitKeys.isEmpty()) {
                        Map<String, AdAdapterBase> adapterBaseMap = ParallelRequestStrategy.loadManager.getLoadedAdapters();
                        Iterator iterator = adUnitKeys.iterator();

                        while (iterator.hasNext()) {
                            AdUnitKey adUnitKey = (AdUnitKey) iterator.next();
                            AdAdapterBase matchAdapter = adapterBaseMap.get(adUnitKey.getKey());
                            if (null != matchAdapter && matchAdapter.isReady()) {
                                ++loadedCount;
                            }
                        }
                    }
                }

                ParallelRequestStrategy.AdapterBucket bucket = callback.owner.waitingBuckets.get(0);
                // Promotes when fewer of the request's adapters are ready than priority. The
                // bucket moves to activeBuckets and its first key starts. Example: priority 2 with
                // one ready adapter promotes one bucket.
                if (loadedCount < this.callback.owner.priority && null != bucket) {
                    AdUnitKey firstKey = bucket.getNext(null);
                    callback.owner.activeBuckets.add(bucket);
                    callback.owner.waitingBuckets.remove(0);
                    if (null != firstKey) {
                        AdExecutors.ThreadHelper.execute(new StartLoadTask(this, firstKey));
                    }
                }
            }

            // Sibling fallback within the failed key's own bucket.
            ParallelRequestStrategy.AdapterBucket bucket = callback.owner.bucketMap.get(key);
            if (null != bucket && bucket.readyList.size() > 0) {
                boolean hasLoaded = false;
                Map<String, AdAdapterBase> loadedAdapterMap = ParallelRequestStrategy.loadManager.getLoadedAdapters();
                Iterator iterator = bucket.readyList.iterator();

                while (iterator.hasNext()) {
                    AdUnitKey readyKey = (AdUnitKey) iterator.next();
                    AdAdapterBase adAdapter = loadedAdapterMap.get(readyKey.getKey());
                    if (null != adAdapter && adAdapter.isReady()) {
                        hasLoaded = true;
                        break;
                    }
                }

                // The next unit starts only when no unit of this bucket is cached and ready, and
                // only once per id, because its retry entry of 1 blocks a second start. For
                // example, bucket [A, B] with A failed and nothing ready starts B and records B as
                // 1.
                AdUnitKey next = bucket.getNext(key);
                if (!hasLoaded && null != next) {
                    String nextId = next.getKey();
                    if (!callback.owner.retryCounts.containsKey(nextId)) {
                        callback.owner.retryCounts.put(nextId, 1);
                        AdExecutors.ThreadHelper.execute(new RetryLoadTask(this, next));
                    }
                }
            }

            // A null from the adapter factory is not retried on a timer. Other reasons go through
            // scheduleRetry, which stops at the configured maximum.
            if (!"adapter_factory_return_null".equals(reason)) {
                callback.owner.scheduleRetry(callback.context, key);
            }
        } catch (Throwable ignored) {
        }

    }
}
