/*
 * Drives preloading and adapter selection for the current request, sharing its package-private
 * fields with the helper tasks in this package. setRequest splits the units into active buckets,
 * waiting buckets and a fallback bucket. loadAdapters, load and getAdapter with autoLoad all queue
 * the single TrackedRunnable, which calls requestAdapters. Results come back through
 * ParallelLoadCallback and PostLoadTask, which promote waiting buckets, start a bucket's next unit
 * and schedule retries. Those callbacks also feed auctionOrder and rankedNames, which getAdapter
 * reads when picking an adapter.
 */
package com.up.ads.preload;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.AdRequest2;
import com.up.ads.preload.request.InterstitialAd2;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.AdLoadListener;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.config.AdLoadConfig;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.loader.LoadManager;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors;
import com.up.ads.auction.AuctionCallbacks.AuctionCallback;
import com.up.ads.auction.AuctionClient;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preloads the ad units of one AdRequest2. It groups the units into buckets, requests the head of
 * each active bucket, and can stagger those requests. A different request passed to setRequest
 * resets all of this state.
 */
public class ParallelRequestStrategy implements PreloadStrategy {
    /**
     * Shared by all instances and the helper tasks. Several methods reassign it from
     * LoadManager.getInstance() when they find it null.
     */
    static LoadManager loadManager = LoadManager.getInstance();
    /**
     * Holds every unit whose fallback value is not positive. requestAdapters starts all of its
     * keys in each batch, not just one per bucket.
     */
    private AdapterBucket fallbackBucket;
    /**
     * Most methods read this without a null check, so setRequest must have been given a non-null
     * request before loadAdapters, load, getAdapter or getReadyPlacements run.
     */
    AdRequest2 currentRequest;
    /**
     * The single batch runnable. It is null after setRequest(null) until ensureLoadTask rebuilds
     * it.
     */
    private TrackedRunnable loadTask;
    private AdLoadCallback loadCallback;
    /**
     * Number of buckets started at once. A negative value activates all buckets, and a positive
     * one activates that many and parks the rest in waitingBuckets. Zero activates none and also
     * disables promotion in PostLoadTask.
     */
    int priority;
    /**
     * Maps each unit key to its bucket, so the callbacks and startAdapterLoad can reach the
     * bucket's sibling units and waiting list by key.
     */
    Map<AdUnitKey, AdapterBucket> bucketMap = new HashMap();
    /**
     * Maps adapter id to retry attempt number. It is concurrent because callbacks and retry tasks
     * update it from executor threads. A missing entry means no attempts yet.
     */
    Map<String, Integer> retryCounts = new ConcurrentHashMap();
    /**
     * Adapter ids in the order of the latest auction reply. getAdapter tries them first when
     * preload is enabled.
     */
    List<String> auctionOrder;
    /**
     * The current request's units in request order. containsAdapter and the later steps of
     * getAdapter read it.
     */
    List<AdUnitKey> pendingAds;
    /**
     * Adapter ids whose post-load delay in updatePriority has already run. Each id is recorded
     * once until onAdapterReleased removes it.
     */
    private List<String> loadedNames;
    /**
     * Names in the order from the ranking service, compared against adapters' cache keys in
     * getAdapter's second step.
     */
    private List<String> rankedNames;
    /**
     * Buckets whose head keys requestAdapters starts. This list is also the lock that guards every
     * bucket's waitingList.
     */
    List<AdapterBucket> activeBuckets;
    /**
     * Buckets held back by priority. PostLoadTask promotes them one at a time from the front.
     */
    List<AdapterBucket> waitingBuckets;
    /**
     * Set while a batch runs, so a second requestAdapters call returns instead of starting the
     * same keys again.
     */
    private AtomicBoolean requesting;
    /**
     * Shared by all instances. It rises for each staggered start and each delayed retry, and falls
     * in the load callbacks, so it roughly tracks outstanding loads for the stagger delay.
     */
    static int requestCount = 0;
    /**
     * Time the last non-empty batch started. The rewarded video 60 s throttle reads it.
     */
    private volatile long lastRequestTime;
    /**
     * Created once by registerListener and added to every adapter passed there.
     */
    private AdLoadListener adLoadListener;

    public ParallelRequestStrategy() {
        // Lists that callbacks touch from executor threads are wrapped as synchronized lists.
        this.auctionOrder = Collections.synchronizedList(new ArrayList());
        this.loadedNames = Collections.synchronizedList(new ArrayList());
        this.rankedNames = Collections.synchronizedList(new ArrayList());
        this.requesting = new AtomicBoolean(false);
        this.activeBuckets = Collections.synchronizedList(new ArrayList());
        this.waitingBuckets = Collections.synchronizedList(new ArrayList());
        this.pendingAds = Collections.synchronizedList(new ArrayList());

        if (null == this.loadCallback) {
            // UPAdsSdk.getContext() must already return a context here, because its application
            // context is taken without a check.
            this.initLoader(UPAdsSdk.getContext().getApplicationContext());
        }

        if (null == this.loadTask) {
            this.ensureLoadTask();
        }

    }

    /**
     * Wraps requestAdapters in one TrackedRunnable, so callers can test isRunning and remove the
     * queued copy from the executor before posting it again.
     */
    private void ensureLoadTask() {
        if (null == this.loadTask) {
            this.loadTask = new ParallelRequestStrategy.TrackedRunnable(new Runnable() {
                @Override
                public void run() {
                    // Reads the SDK context at run time rather than storing one.
                    ParallelRequestStrategy.this.requestAdapters(UPAdsSdk.getContext());
                }
            });
        }

    }

    private boolean isBootPlacement() {
        // True only for an InterstitialAd2 whose placement is "boot". Such requests get neither
        // the random jitter in loadAdapters nor the per-key stagger in requestAdapters.
        return null == this.currentRequest ? false : (this.currentRequest instanceof InterstitialAd2 ? ((InterstitialAd2) this.currentRequest).getPlacement().equals("boot") : false);
    }

    /**
     * Collects the keys already started across active buckets, that is, their waiting lists.
     * AuctionTask reports these to the auction. Holds the bucket lock so startAdapterLoad cannot
     * change a waiting list mid-copy.
     */
    final ArrayList<AdUnitKey> getStartedKeys() {
        synchronized (this.activeBuckets) {
            ArrayList<AdUnitKey> list = new ArrayList();
            Iterator iterator = this.activeBuckets.iterator();

            while (iterator.hasNext()) {
                AdapterBucket adapterBucket = (AdapterBucket) iterator.next();
                if (adapterBucket.waitingList.size() > 0) {
                    list.addAll(adapterBucket.waitingList);
                }
            }

            return list;
        }
    }

    /**
     * Picks the head unit of each active bucket, skipping repeats, then appends every fallback
     * key. For example, active buckets [A, B] and [C] plus fallback [F] give A, C, F.
     */
    private ArrayList<AdUnitKey> collectRequestKeys() {
        synchronized (this.activeBuckets) {
            ArrayList<AdUnitKey> list = new ArrayList();
            Iterator iterator = this.activeBuckets.iterator();

            AdapterBucket adapterBucket;
            AdUnitKey readyKey;
            while (iterator.hasNext()) {
                adapterBucket = (AdapterBucket) iterator.next();
                // Only the head of each bucket starts here. Later units start only after a sibling
                // fails, through PostLoadTask.
                readyKey = adapterBucket.getNext(null);
                if (null != readyKey) {
                    if (!list.contains(readyKey)) {
                        list.add(readyKey);
                    }
                }
            }

            if (null != this.fallbackBucket) {
                list.addAll(this.fallbackBucket.readyList);
            }

            return list;
        }
    }

    private void initLoader(Context context) {
        this.loadCallback = new ParallelLoadCallback(this, context);
    }

    /**
     * Returns early with no network, with a wifi-only request off wifi, or for rewarded video
     * within 60 s of the last batch.
     */
    private void requestAdapters(Context context) {
        if (null == context) {
            return;
        }
        try {
            if (!Util.isNetworkAvailable(context)) {
                return;
            }

            String networkType = AdExecutors.ImageSizeHelper.getNetworkType(UPAdsSdk.getContext());
            if (currentRequest.isWifiOnly()) {
                if (!networkType.equals(AdKeys.NETWORK_WIFI)) {
                    return;
                }
            }

            if (currentRequest.getAdType().equals(AdType.REWARDVIDEO)) {
                long now = System.currentTimeMillis();
                long diff = now - lastRequestTime;
                if (diff <= 60000L) {
                    return;
                }
            }

            // The batch runs on the executor, because the stagger below sleeps on the thread that
            // runs it.
            AdExecutors.ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A batch already running makes this call a no-op. The flag is cleared in
                        // finally even when a load throws.
                        if (ParallelRequestStrategy.this.requesting.get()) {
                            return;
                        }
                        ParallelRequestStrategy.this.requesting.set(true);
                        ArrayList<AdUnitKey> list = ParallelRequestStrategy.this.collectRequestKeys();
                        if (null != list && !list.isEmpty()) {
                            LogHelper.i(ParallelRequestStrategy.this.currentRequest.getName() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + list.size());
                            // Stamped before any load starts, so the rewarded video throttle
                            // counts from the start of the batch.
                            ParallelRequestStrategy.this.lastRequestTime = System.currentTimeMillis();
                            int requestIndex = 0;

                            Iterator iterator = list.iterator();
                            while (iterator.hasNext()) {
                                AdUnitKey readyKey = (AdUnitKey) iterator.next();
                                ParallelRequestStrategy.this.startAdapterLoad(context, readyKey);

                                // 并行请求时错开各联盟的请求时间
                                if (AdConfig2.getInstance().parallelEnabled && !ParallelRequestStrategy.this.isBootPlacement()) {
                                    try {
                                        // The shared counter includes this start before the delay
                                        // is computed.
                                        ++ParallelRequestStrategy.requestCount;
                                        // The delay starts at 600 ms and grows 100 ms per key.
                                        // Once requestCount passes 10, a further (count - 10) / 5
                                        // + 0.2 seconds is added. For example, the third key
                                        // (index 2) with requestCount 15 waits 800 + 1200 = 2000
                                        // ms.
                                        long requestDelay = requestIndex * 100 + 600;
                                        int countOverTen = ParallelRequestStrategy.requestCount;
                                        if (countOverTen > 10) {
                                            countOverTen -= 10;
                                            requestDelay += (long) (int) ((countOverTen / 5.0F + 0.2F) * 1000.0F);
                                        }
                                        ++requestIndex;
                                        // Sleeping here holds the executor thread and keeps
                                        // requesting set until the last key has started.
                                        Thread.sleep(requestDelay);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    } finally {
                        ParallelRequestStrategy.this.requesting.set(false);
                    }

                }
            });
        } catch (Throwable ignored) {
        }

    }

    @Override
    public void loadAdapters(Context context) {
        LogHelper.i("ParallelRequestStrategy preload is called: " + this.currentRequest.getName());
        // Delay is the part of the type's expire time not yet used since SDK init, floored at 0,
        // plus the request's own delay. Example: expire 5000 ms, 2000 ms since init, request
        // delay 1000 ms gives 4000 ms.
        long elapsed = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
        long expireTime = AdLoadConfig.getInstance().getExpireTime(this.currentRequest.getAdType());
        long delay = Math.max(expireTime - elapsed, 0L) + this.currentRequest.getDelay();
        if (null == this.loadTask) {
            this.ensureLoadTask();
        }

        if (AdConfig2.getInstance().parallelEnabled && !this.isBootPlacement()) {
            // A queued but not running task is removed and posted again, so the latest call's
            // delay wins. A running task is left alone.
            if (!this.loadTask.isRunning()) {
                AdExecutors.ThreadHelper.remove(this.loadTask);
                // The random jitter is 0 to 599 ms when the delay is below 1 ms, and 0 to 299 ms
                // otherwise. For example, a 4000 ms delay starts somewhere between 4000 and 4299
                // ms.
                int jitter = (new Random()).nextInt(delay < 1L ? 600 : 300);
                jitter = Math.abs(jitter);
                this.loadTask.markQueued();
                AdExecutors.ThreadHelper.postDelayed(this.loadTask, delay + jitter);
            }
        } else if (!this.loadTask.isRunning()) {
            // Non-parallel or boot requests are posted with the exact delay and no jitter.
            AdExecutors.ThreadHelper.remove(this.loadTask);
            this.loadTask.markQueued();
            AdExecutors.ThreadHelper.postDelayed(this.loadTask, delay);
        }

    }

    @Override
    public void setRequest(AdRequest2 request) {
        // Only a different instance triggers a reset. Passing the same request again keeps
        // buckets, retry counts and timers.
        if (this.currentRequest != request) {
            this.currentRequest = request;
            // Clearing the flag lets a batch for the new request start even if one for the old
            // request is still sleeping between keys.
            this.requesting.set(false);
            synchronized (this.activeBuckets) {
                if (null != this.pendingAds) {
                    this.pendingAds.clear();
                }

                this.activeBuckets.clear();
                this.waitingBuckets.clear();
                if (null != this.bucketMap) {
                    this.bucketMap.clear();
                }

                this.retryCounts.clear();
            }

            this.fallbackBucket = null;
            // A null request also cancels and discards the load task. Later calls recreate it
            // through ensureLoadTask.
            if (null == this.currentRequest) {
                this.priority = 0;
                if (null != this.loadTask) {
                    AdExecutors.ThreadHelper.remove(this.loadTask);
                    this.loadTask = null;
                }
            } else {
                this.pendingAds = this.currentRequest.getAds();
                // A null unit list from the request becomes an empty one.
                if (null == this.pendingAds) {
                    this.pendingAds = new ArrayList();
                }

                this.priority = this.currentRequest.getPriority();
                // Local grouping by sortOrder. Units sharing a positive sortOrder share one
                // bucket, and every other unit gets a bucket of its own.
                HashMap<Integer, AdapterBucket> map = new HashMap();
                ArrayList<AdapterBucket> list = new ArrayList();
                Iterator iterator = this.pendingAds.iterator();

                while (iterator.hasNext()) {
                    AdUnitKey readyKey = (AdUnitKey) iterator.next();
                    AdapterBucket adapterBucket = this.getOrCreateBucket(readyKey, map);
                    // With a positive fallback value, the unit's bucket becomes an activation
                    // candidate, listed once in request order. Otherwise the unit moves to the
                    // fallback bucket and leaves its own bucket, and its bucketMap entry is
                    // removed only when that bucket ends up empty.
                    if (readyKey.fallback > 0) {
                        if (!list.contains(adapterBucket)) {
                            list.add(adapterBucket);
                        }
                    } else {
                        if (null == this.fallbackBucket) {
                            this.fallbackBucket = new AdapterBucket();
                        }
                        this.fallbackBucket.addReady(readyKey);
                        adapterBucket.readyList.remove(readyKey);
                        if (adapterBucket.readyList.size() == 0) {
                            this.bucketMap.remove(readyKey);
                        }
                    }
                }

                // Bucket lists are filled under the same lock that getStartedKeys and
                // collectRequestKeys take.
                synchronized (this.activeBuckets) {
                    if (list.size() > 0) {
                        // For example, priority 2 with candidates [B1, B2, B3] activates B1 and B2
                        // and leaves B3 waiting. Priority -1 activates all three.
                        if (this.priority < 0) {
                            this.activeBuckets.addAll(list);
                        } else if (this.priority > 0 && list.size() > 0) {
                            int size = Math.min(this.priority, list.size());
                            this.activeBuckets.addAll(list.subList(0, size));
                            if (size < list.size()) {
                                this.waitingBuckets = new ArrayList(list.subList(this.priority, list.size()));
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Posts a RetryTask while the key's attempt count is below getMaxRetry, using the delay for
     * the current count. For example, with a maximum of 3, a count of 1 posts attempt 2 after
     * getRetryDelay(1), and a count of 3 posts nothing.
     */
    final void scheduleRetry(Context context, AdUnitKey readyKey) {
        String adapterId = readyKey.getKey();
        int maxRetry = AdLoadConfig.getInstance().getMaxRetry();
        // A missing entry counts as 0 attempts.
        int retryCount = this.retryCounts.get(adapterId) != null ? this.retryCounts.get(adapterId) : 0;
        if (retryCount < maxRetry) {
            long retryDelay = AdLoadConfig.getInstance().getRetryDelay(retryCount);
            AdExecutors.ThreadHelper.postDelayed(new RetryTask(this, context, adapterId, retryCount + 1, readyKey), retryDelay);
        }
    }

    /**
     * Adds the key to its bucket and records it in the field bucketMap. The parameter map, which
     * shadows the field, only groups units by sortOrder within one setRequest call.
     */
    private AdapterBucket getOrCreateBucket(AdUnitKey readyKey, Map<Integer, AdapterBucket> bucketMap) {
        AdapterBucket bucket;
        if (readyKey.sortOrder > 0) {
            bucket = bucketMap.get(readyKey.sortOrder);
            if (null == bucket) {
                bucket = new AdapterBucket();
                bucketMap.put(readyKey.sortOrder, bucket);
            }
        } else {
            bucket = new AdapterBucket();
        }

        bucket.addReady(readyKey);
        this.bucketMap.put(readyKey, bucket);
        return bucket;
    }

    /**
     * Names of the current request's adapters that are cached and ready. Requires a current
     * request.
     */
    @Override
    public HashSet getReadyPlacements() {
        ArrayList<AdUnitKey> keys = this.currentRequest.getAds();
        HashSet<String> set = new HashSet();
        Iterator iterator = keys.iterator();

        while (iterator.hasNext()) {
            AdUnitKey unitKey = (AdUnitKey) iterator.next();
            AdAdapterBase adAdapter = loadManager.getLoadedAdapter(unitKey.getKey());
            if (null != adAdapter && adAdapter.isReady()) {
                // Adds adapterName rather than the key, so units sharing an adapterName appear
                // once.
                set.add(unitKey.adapterName);
            }
        }

        return set;
    }

    @Override
    public void load(Context context) {
        LogHelper.i("ParallelRequestStrategy load is called: " + this.currentRequest.getName());
        if (null == this.loadTask) {
            this.ensureLoadTask();
        }

        // Runs a batch immediately on the executor after dropping any delayed copy. It is skipped
        // while a batch task is running.
        if (!this.loadTask.isRunning()) {
            AdExecutors.ThreadHelper.remove(this.loadTask);
            AdExecutors.ThreadHelper.execute(this.loadTask);
        }
    }

    /**
     * The first ready adapter wins, searched in this order: auction order (priority 4), server
     * ranking (1), units whose adapterName equals placementId (2), any unit of the request (3).
     * Cached adapters found but not ready are evicted along the way. An exception in one step only
     * clears that step's match.
     */
    @Override
    public AdAdapterBase getAdapter(Context context, String placementId, boolean autoLoad) {
        if (null == loadManager) {
            loadManager = LoadManager.getInstance();
        }

        // Not-ready adapters found by any step below are removed from this returned map as they
        // are met.
        Map<String, AdAdapterBase> loadedAdapterMap = loadManager.getLoadedAdapters();
        AdAdapterBase matchAdapter = null;
        try {
            if (null != loadedAdapterMap) {
                boolean empty;
                try {
                    empty = loadedAdapterMap.isEmpty();
                } catch (Throwable ignored) {
                    // If the map cannot be read, null is returned. The finally block still queues
                    // a batch when autoLoad is set.
                    return null;
                }

                // An empty map skips all four steps and returns null.
                if (!empty) {
                    try {
                        if (AdConfig2.getInstance().preloadEnabled) {
                            // Each step searches copies of the shared lists, so callbacks can
                            // change the lists during the search.
                            ArrayList<String> ids = new ArrayList(this.auctionOrder);
                            if (!ids.isEmpty()) {
                                Iterator idIterator = ids.iterator();

                                while (idIterator.hasNext()) {
                                    String adapterId = (String) idIterator.next();
                                    AdAdapterBase adAdapterBase = loadedAdapterMap.get(adapterId);
                                    if (null != adAdapterBase) {
                                        boolean adIsReady = adAdapterBase.isReady();
                                        if (adIsReady) {
                                            adAdapterBase.restoreForPreload();
                                            matchAdapter = adAdapterBase;
                                            break;
                                        }

                                        // A not-ready auction winner is evicted and the next id is
                                        // tried.
                                        loadedAdapterMap.remove(adapterId);
                                    }
                                }
                            }

                            if (null != matchAdapter) {
                                matchAdapter.setPriority(4);
                            }
                        }
                    } catch (Throwable ignored) {
                        matchAdapter = null;
                    }

                    boolean rankingEnabled;
                    try {
                        if (null == matchAdapter) {
                            rankingEnabled = currentRequest.getAdType().equals(AdType.REWARDVIDEO) && AdConfig2.getInstance().rewardedEnabled && AdConfig2.getInstance().rewardedPreload || currentRequest.getAdType().equals(AdType.INTERSTITIAL) && AdConfig2.getInstance().interstitialEnabled && AdConfig2.getInstance().interstitialPreload;
                            // Ranking is only used when at least two ranked names exist.
                            if (rankingEnabled && !this.rankedNames.isEmpty() && this.rankedNames.size() > 1) {
                                ArrayList<String> rankedNames = new ArrayList(this.rankedNames);
                                Iterator rankedIterator = rankedNames.iterator();

                                while (rankedIterator.hasNext()) {
                                    String rankedName = (String) rankedIterator.next();
                                    if (null == matchAdapter) {
                                        // Only the first map entry whose cache key equals the
                                        // ranked name is examined. It is taken if ready and
                                        // evicted otherwise.
                                        Iterator keyIterator = loadedAdapterMap.keySet().iterator();

                                        while (keyIterator.hasNext()) {
                                            String key = (String) keyIterator.next();
                                            AdAdapterBase adapter = loadedAdapterMap.get(key);
                                            if (null != adapter && adapter.getCacheKey().equals(rankedName)) {
                                                if (adapter.isReady()) {
                                                    matchAdapter = adapter;
                                                    adapter.restoreForPreload();
                                                } else {
                                                    loadedAdapterMap.remove(key);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    // A ranked name with no ready adapter is dropped from both
                                    // name lists, so later calls stop trying it. Names after a
                                    // match are kept.
                                    if (null == matchAdapter) {
                                        if (!this.loadedNames.isEmpty()) {
                                            this.loadedNames.remove(rankedName);
                                        }

                                        if (!this.rankedNames.isEmpty()) {
                                            this.rankedNames.remove(rankedName);
                                        }
                                    }
                                }

                                if (null != matchAdapter) {
                                    matchAdapter.setPriority(1);
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                        matchAdapter = null;
                    }

                    // Skipped when placementId is null. The last step still runs.
                    if (null == matchAdapter && null != placementId) {
                        try {
                            ArrayList<AdUnitKey> unitKeys = new ArrayList();
                            if (null != this.pendingAds) {
                                ArrayList<AdUnitKey> adUnitKeys = new ArrayList(this.pendingAds);
                                if (!adUnitKeys.isEmpty()) {
                                    Iterator unitIterator = adUnitKeys.iterator();

                                    while (unitIterator.hasNext()) {
                                        AdUnitKey unitKey = (AdUnitKey) unitIterator.next();
                                        if (unitKey.adapterName.equals(placementId)) {
                                            unitKeys.add(unitKey);
                                        }
                                    }
                                }
                            }

                            if (!unitKeys.isEmpty()) {
                                Iterator matchIterator = unitKeys.iterator();

                                while (matchIterator.hasNext()) {
                                    AdUnitKey unitKey = (AdUnitKey) matchIterator.next();
                                    String key = unitKey.getKey();
                                    AdAdapterBase adapterBase = loadedAdapterMap.get(key);
                                    if (adapterBase != null) {
                                        if (adapterBase.isReady()) {
                                            matchAdapter = adapterBase;
                                            adapterBase.restoreForPreload();
                                            break;
                                        }

                                        loadedAdapterMap.remove(key);
                                    }
                                }
                            }

                            if (null != matchAdapter) {
                                matchAdapter.setPriority(2);
                            }
                        } catch (Throwable ignored) {
                            matchAdapter = null;
                        }
                    }

                    try {
                        if (null == matchAdapter) {
                            if (null != this.pendingAds) {
                                // Last resort: the first cached and ready unit of the request, in
                                // request order, whatever its placement.
                                ArrayList<AdUnitKey> pendingAdList = new ArrayList(this.pendingAds);
                                if (!pendingAdList.isEmpty()) {
                                    Iterator pendingIterator = pendingAdList.iterator();

                                    while (pendingIterator.hasNext()) {
                                        AdUnitKey pendingAd = (AdUnitKey) pendingIterator.next();
                                        String key = pendingAd.getKey();
                                        AdAdapterBase adapterBase = loadedAdapterMap.get(key);
                                        if (null != adapterBase) {
                                            if (adapterBase.isReady()) {
                                                matchAdapter = adapterBase;
                                                adapterBase.restoreForPreload();
                                                break;
                                            }

                                            loadedAdapterMap.remove(key);
                                        }
                                    }
                                }
                            }

                            if (matchAdapter != null) {
                                matchAdapter.setPriority(3);
                            }
                        }
                    } catch (Throwable ignored) {
                        matchAdapter = null;
                    }
                }
            }

            return matchAdapter;
        } finally {
            // Runs on every exit, including the early null return, so autoLoad always tries to
            // start a batch unless one is running.
            if (autoLoad) {
                if (null == this.loadTask) {
                    this.ensureLoadTask();
                }

                if (!this.loadTask.isRunning()) {
                    AdExecutors.ThreadHelper.remove(this.loadTask);
                    AdExecutors.ThreadHelper.execute(this.loadTask);
                }
            }
        }
    }

    /**
     * Tells whether a key belongs to the current request. Callbacks use it to drop results for
     * keys left from an earlier request.
     */
    final boolean containsAdapter(String adapterId) {
        // Locks the synchronized list while copying it. Matching compares key strings, not
        // AdUnitKey identity.
        synchronized (this.pendingAds) {
            ArrayList<AdUnitKey> pendingAdUnitList = new ArrayList(this.pendingAds);
            Iterator iterator = pendingAdUnitList.iterator();

            AdUnitKey pendingAdUnit;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                pendingAdUnit = (AdUnitKey) iterator.next();
            } while (!pendingAdUnit.getKey().equals(adapterId));

            return true;
        }
    }

    /**
     * Starts one key. With network available, it marks the key as started in its bucket's
     * waitingList and hands it to the load manager. Without network it does nothing, and no retry
     * is scheduled from here.
     */
    final void startAdapterLoad(Context context, AdUnitKey key) {
        if (null == key) {
            return;
        }

        try {
            if (Util.isNetworkAvailable(context)) {
                if (null == loadManager) {
                    loadManager = LoadManager.getInstance();
                }

                AdapterBucket bucket = bucketMap.get(key);
                if (null != bucket) {
                    // Under the lock getStartedKeys reads the waiting lists with.
                    synchronized (this.activeBuckets) {
                        bucket.addWaiting(key);
                    }
                }
                // Passing loadCallback routes this key's results to this strategy's
                // ParallelLoadCallback.
                loadManager.putAdToLoad(context, currentRequest, key, loadCallback);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * Creates one listener per strategy and adds it to each adapter passed in. The context from
     * the first call is captured and used for every adapter. Only load success is acted on,
     * through updatePriority.
     */
    final void registerListener(final Context context, AdAdapterBase adAdapter) {
        if (this.adLoadListener == null) {
            this.adLoadListener = new AdLoadListener() {
                @Override
                public void onLoaded(String adapterId, AdAdapterBase adLoadAdapter) {
                    updatePriority(context, adLoadAdapter, adapterId);
                }

                @Override
                public void onFailed(String adapterId, AdAdapterBase adAdapterBase) {
                }
            };
        }

        adAdapter.addListener(adLoadListener);
    }

    /**
     * Each adapter id is handled once, after the cache time. With at least two recorded loaded
     * adapters of this request, the server ranking replaces rankedNames. Otherwise the id is only
     * appended.
     */
    private void updatePriority(final Context context, final AdAdapterBase adapterBase, final String adapterId) {
        // Waits the configured cache time before recording the id and rebuilding the ranking.
        long cacheTime = AdLoadConfig.getInstance().getCacheTime();
        AdExecutors.ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Two loads of the same id within the cache time both post tasks, but only the
                    // first one gets past this check.
                    if (ParallelRequestStrategy.this.loadedNames.contains(adapterId)) {
                        return;
                    }

                    ParallelRequestStrategy.this.loadedNames.add(adapterId);
                    ArrayList<String> names = new ArrayList();
                    Iterator iterator = ParallelRequestStrategy.this.currentRequest.getAds().iterator();

                    AdAdapterBase loadedAdapter;
                    while (iterator.hasNext()) {
                        AdUnitKey adSlot = (AdUnitKey) iterator.next();
                        loadedAdapter = ParallelRequestStrategy.loadManager.getLoadedAdapter(adSlot.getKey());
                        // Collects the cache keys of this request's cached adapters that already
                        // appear in loadedNames.
                        if (null != loadedAdapter && ParallelRequestStrategy.this.loadedNames.contains(loadedAdapter.getCacheKey())) {
                            names.add(loadedAdapter.getCacheKey());
                        }
                    }

                    if (names.size() > 1) {
                        // Asks the ranking service to order two or more names, and the reply
                        // replaces rankedNames. A failed request leaves the previous ranking in
                        // place.
                        AuctionClient.requestRanking(context, names, new AuctionCallback() {
                            public void parseResult(String result) {
                                try {
                                    if (TextUtils.isEmpty(result)) {
                                        return;
                                    }

                                    JSONObject object = new JSONObject(result);
                                    // The reply must be an object with a "d" array listing names
                                    // in the order getAdapter will try them. An empty array clears
                                    // the ranking, while a missing one throws and leaves it
                                    // unchanged.
                                    JSONArray array = object.getJSONArray("d");
                                    if (null != array && 0 != array.length()) {
                                        ParallelRequestStrategy.this.rankedNames.clear();

                                        for (int i = 0; i < array.length(); ++i) {
                                            String adapterId = (String) array.get(i);
                                            if (!TextUtils.isEmpty(adapterId)) {
                                                ParallelRequestStrategy.this.rankedNames.add(adapterId);
                                            }
                                        }
                                    } else {
                                        ParallelRequestStrategy.this.rankedNames.clear();
                                    }
                                } catch (Throwable ignored) {
                                }

                            }

                            @Override
                            public void onSuccess(Object object) {
                                this.parseResult((String) object);
                            }

                            @Override
                            public void onFailed(Exception exception) {
                            }
                        });
                    } else {
                        // With fewer than two names no ranking is requested, and the id is
                        // appended instead. getAdapter ignores the list until it holds at least
                        // two names.
                        ParallelRequestStrategy.this.rankedNames.add(adapterId);
                    }

                } catch (Throwable ignored) {
                }
            }
        }, cacheTime);
    }

    /**
     * On the executor, removes the released adapter from the load manager and from its bucket's
     * waitingList, so getStartedKeys stops reporting it. It then drops the id from both name
     * lists.
     */
    @Override
    public void onAdapterReleased(AdAdapterBase adAdapter, String adapterId) {
        AdExecutors.ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                if (null != adAdapter && null != adAdapter.getConfig() && null != adAdapter.getConfig().getKey()) {
                    LoadManager.getInstance().removeAdapter(adAdapter.getConfig().getKey());
                    // The bucket lookup uses the adapter's config as the unit key.
                    AdapterBucket bucket = bucketMap.get(adAdapter.getConfig());
                    if (null != bucket) {
                        synchronized (activeBuckets) {
                            bucket.removeWaiting(adAdapter.getConfig());
                        }
                    }
                }
                if (null != adAdapter && !TextUtils.isEmpty(adapterId)) {
                    if (!loadedNames.isEmpty()) {
                        loadedNames.remove(adapterId);
                    }
                    if (!rankedNames.isEmpty()) {
                        rankedNames.remove(adapterId);
                    }
                }
            }
        });

    }

    /**
     * A group of units that share one slot. readyList holds the units in request order and does
     * not shrink as they load. waitingList holds the units already started.
     */
    class AdapterBucket {
        ArrayList<AdUnitKey> readyList;
        ArrayList<AdUnitKey> waitingList;

        private AdapterBucket() {
            this.readyList = new ArrayList(1);
            this.waitingList = new ArrayList(1);
        }

        /**
         * With null, returns the first unit. Otherwise returns the unit after prev, or null when
         * prev is last or absent. For example, [A, B, C] with prev B gives C, and with prev C
         * gives null.
         */
        AdUnitKey getNext(AdUnitKey prev) {
            if (this.readyList.size() > 0) {
                if (null == prev) {
                    return this.readyList.get(0);
                } else {
                    AdUnitKey key = findEqual(this.readyList, prev);
                    int index = this.readyList.indexOf(key);
                    return index >= 0 && index + 1 < this.readyList.size() ? this.readyList.get(index + 1) : null;
                }
            } else {
                return null;
            }
        }

        /**
         * Matches by equals or by key string, and removes only the first match.
         */
        void removeWaiting(AdUnitKey key) {
            if (null != key) {
                AdUnitKey unitKey = findEqual(this.waitingList, key);
                if (null != unitKey) {
                    this.waitingList.remove(unitKey);
                }
            }
        }

        /**
         * Keeps at most one entry per key string, so restarting a key does not duplicate it.
         */
        void addWaiting(AdUnitKey key) {
            if (null != key) {
                AdUnitKey unitKey = findEqual(this.waitingList, key);
                if (null == unitKey) {
                    this.waitingList.add(key);
                }
            }
        }

        void addReady(AdUnitKey key) {
            this.readyList.add(key);
        }

        /**
         * Finds by equals first, then by key string, so a different instance for the same adapter
         * id still matches.
         */
        private AdUnitKey findEqual(ArrayList<AdUnitKey> list, AdUnitKey key) {
            int index = list.indexOf(key);
            if (index < 0) {
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    AdUnitKey it = (AdUnitKey) iterator.next();
                    if (it.getKey().equals(key.getKey())) {
                        return it;
                    }
                }
            } else {
                return list.get(index);
            }

            return null;
        }
    }

    /**
     * Tracks the batch's state: 1 while run executes, 0 after it ends even on error, and 2 once
     * queued. Callers only test for 1, so a queued task can still be removed and reposted.
     */
    private class TrackedRunnable implements Runnable {
        int state;
        private Runnable task;

        TrackedRunnable(Runnable task) {
            this.task = task;
        }

        void markQueued() {
            this.state = 2;
        }

        @Override
        public void run() {
            try {
                this.state = 1;
                this.task.run();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                this.state = 0;
            }

        }

        boolean isRunning() {
            return 1 == this.state;
        }
    }
}
