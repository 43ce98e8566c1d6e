/*
 * Coordinates ad adapter loads per unit key string, tracking for each key the adapter created for
 * it (cachedAdapters), whether a load is in flight (loadingAdapters), whether a ready adapter
 * exists (loadedAdapters), and the callers waiting on it (callbacks). putAdToLoad answers a caller
 * at once from a valid loaded, loading or cached adapter when it can; otherwise it reuses the
 * cached adapter or creates one through the factory, marks the key loading, arms a 60 s timeout
 * and starts the load. The adapter's result moves the key out of loading, sends tracking events,
 * and later hands the result to every callback registered for the key, after which that list is
 * dropped. removeAdapter, updateCachedAdapter and clearAdapters release keys so a later request
 * can load again.
 */
package com.up.ads.loader;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.preload.request.AdConfig2;
import com.up.ads.preload.request.AdRequest2;
import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.adapter.format.AdAdapterFactory;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.adapter.rewardvideo.RewardVideoAdapterBase;
import com.up.ads.strings.AdKeys;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.EventTracker;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.report.DebugLogger;
import com.up.ads.report.SdkConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadManager {
    /**
     * Adapters whose load finished and can be handed out; putAdToLoad drops an entry it finds
     * invalid instead of answering from it.
     */
    private Map<String, AdAdapterBase> loadedAdapters = new ConcurrentHashMap<>();
    /**
     * Keys with a load in flight. A key leaves this map when the adapter reports success or
     * failure, when it is promoted to loaded, when its 60 s timeout fires, or when
     * updateCachedAdapter reports a lost auction.
     */
    private Map<String, AdAdapterBase> loadingAdapters = new ConcurrentHashMap<>();
    /**
     * The adapter created for each key, kept after it loads, fails or is shown, so a later request
     * reloads the same object; in this class only removeAdapter deletes entries.
     */
    private Map<String, AdAdapterBase> cachedAdapters = new ConcurrentHashMap<>();
    /**
     * The AdUnitKey of the latest request for each key string, used to hand callbacks the full key
     * object when a delayed result arrives.
     */
    private Map<String, AdUnitKey> adUnitKeys = new ConcurrentHashMap<>();
    /**
     * Keys whose latest load failed, so the fail event is tracked once per run of failures; a
     * success for the key removes it.
     */
    private Map<String, String> failedAdIds = new ConcurrentHashMap<>();
    /**
     * Callers waiting on each key. Result delivery removes the whole list, so the next request for
     * the key begins a fresh one.
     */
    private Map<String, CopyOnWriteArrayList<AdLoadCallback>> callbacks = new ConcurrentHashMap();
    /** The timeout armed by each key's latest load; an earlier one finds itself replaced and does nothing. */
    private Map<String, Runnable> loadTimeouts = new ConcurrentHashMap<>();
    /**
     * Volatile for the same double-checked locking in getInstance as used elsewhere for
     * singletons.
     */
    private static volatile LoadManager instance;

    public Map<String, AdAdapterBase> getLoadedAdapters() {
        return loadedAdapters;
    }

    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }

    public void clearAdapters() {
        // Keys in the removed list are taken out first, so their entries stay in both maps;
        // cachedAdapters and callbacks are not touched, so a cleared key reuses its cached adapter
        // on the next load.
        ArrayList<AdUnitKey> keys = AdConfig2.getInstance().getAdUnitKeys();
        keys.removeAll(AdConfig2.getInstance().getRemovedAdUnitKeys());
        for (AdUnitKey key : keys) {
            if (loadingAdapters != null && !loadingAdapters.isEmpty()) {
                loadingAdapters.remove(key.getKey());
            }
            if (loadedAdapters != null && !loadedAdapters.isEmpty()) {
                loadedAdapters.remove(key.getKey());
            }
        }
    }

    public void removeLoadedAdapter(String key) {
        // A valid loaded adapter is kept; only a missing or invalid one is removed, so this never
        // discards an ad that can still be shown.
        AdAdapterBase adapter = loadedAdapters.get(key);
        if (adapter != null && adapter.isValid()) {
            return;
        }
        loadedAdapters.remove(key);
    }

    public void putAdToLoad(final Context context, final AdRequest2 request, final AdUnitKey key, final AdLoadCallback callback) {
        try {
            final String adKey = key.getKey();
            // Registering before the checks below means a request that finds the key already
            // loading still hears the running load's result through the shared callback list.
            addCallback(adKey, callback);
            adUnitKeys.put(adKey, key);
            // 加载队列中已有广告对象
            synchronized (loadedAdapters) {
                // A valid loaded adapter answers at once, with a reward video adapter's load cost
                // time reset first. An invalid one is removed so the request falls through to the
                // loading, cached and factory steps.
                if (loadedAdapters.containsKey(adKey)) {
                    AdAdapterBase adapter = loadedAdapters.get(adKey);
                    if (adapter != null && adapter.isValid()) {
                        if (adapter instanceof RewardVideoAdapterBase) {
                            RewardVideoAdapterBase rvAdapter = (RewardVideoAdapterBase) adapter;
                            rvAdapter.resetLoadCostTime();
                        }
                        callback.onLoaded(key);
                        if (SdkConfig.isDebug()) {
                            DebugLogger.logSuccess(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, adKey + " is exist in loaded adapter list, it is valid.", adapter.getType());
                        }
                        return;
                    } else {
                        loadedAdapters.remove(adKey);
                    }
                }
            }
            // 广告请求时，相同广告的多次加载
            synchronized (loadingAdapters) {
                // A valid in-flight adapter is promoted to loaded and the caller answered. An
                // invalid one means the load is still running, so the request returns and waits
                // for that load's callbacks rather than starting a second load of the same key.
                if (loadingAdapters.containsKey(adKey)) {
                    AdAdapterBase adapter = loadingAdapters.get(adKey);
                    if (adapter != null && adapter.isValid()) {
                        adapter.generateCacheKey();
                        loadedAdapters.put(adKey, adapter);
                        loadingAdapters.remove(adKey);
                        if (adapter instanceof RewardVideoAdapterBase) {
                            RewardVideoAdapterBase rvAdapter = (RewardVideoAdapterBase) adapter;
                            rvAdapter.resetLoadCostTime();
                        }
                        callback.onLoaded(key);
                        if (SdkConfig.isDebug()) {
                            DebugLogger.logSuccess(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, adKey + " is exist in loaded adapter list, it is valid.", adapter.getType());
                        }
                        return;
                    } else {
                        if (SdkConfig.isDebug()) {
                            DebugLogger.logInfo(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, adKey + " is exist in loading adapter list, don't load again. mLoadingAds size:" + loadingAdapters.size(), adapter.getType());
                        }
                        return;
                    }
                }
            }

            AdAdapterBase adapter = null;
            // 缓存池中存在该广告
            synchronized (cachedAdapters) {
                if (cachedAdapters.containsKey(adKey)) {
                    adapter = cachedAdapters.get(adKey);
                }
                // A valid cached adapter is promoted straight to loaded with no new load. An
                // invalid cached one stays in adapter and is reloaded below instead of a new one
                // being built.
                if (adapter != null && adapter.isValid()) {
                    adapter.generateCacheKey();
                    loadedAdapters.put(adKey, adapter);
                    loadingAdapters.remove(adKey);
                    callback.onLoaded(key);
                    if (SdkConfig.isDebug()) {
                        DebugLogger.logSuccess(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, adKey + " is exist in cached adapter list, so got it soon.", adapter.getType());
                    }
                    return;
                }
            }
            // Only a key with no cached adapter gets a new one from the factory for the request's
            // ad type; a null from the factory fails this caller at once with
            // "adapter_factory_return_null".
            if (adapter == null) {
                adapter = AdAdapterFactory.getFactory(request.getAdType()).createAdapter(UPAdsSdk.getContext(), key.adapterName);
                if (adapter == null) {
                    callback.onLoadFailed(key, "adapter_factory_return_null");
                    if (SdkConfig.isDebug()) {
                        DebugLogger.logError(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "adapter_factory_return_null, maybe context:" + UPAdsSdk.getContext(), "");
                    }
                    return;
                }
                // 把广告对象添加到缓存
                cachedAdapters.put(key.getKey(), adapter);
            }

            // The key is marked loading and its timeout armed before load starts, so a load that
            // never reports back still releases the key and its callers after 60 s.
            adapter.setConfig(key);
            loadingAdapters.put(adKey, adapter);
            handleLoadTimeout(adKey);

            try {
                // Any exception while building or sending the tracking event is swallowed so it
                // cannot stop the load; the ad name is URL-encoded before being sent.
                HashMap<String, String> params = new HashMap<>();
                params.put(AdKeys.PARAM_AD_NAME, URLEncoder.encode(key.displayName, CharsetConstants.ENCODING));
                params.put(AdKeys.PARAM_AD_UNIT_ID, request.getAdUnitId());
                EventTracker.getInstance().setEventName(getTrackingName(request, AdKeys.EVENT_LOAD_START)).setParams(params).send();
            } catch (Throwable t) {
            }

            if (SdkConfig.isDebug()) {
                DebugLogger.logInfo(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "begin to load ad, the mLoadingAds size:" + loadingAdapters.size(), adapter.getType());
            }
            // The adapter reports results by unit string; the handlers use that string for the
            // maps and the captured adKey for failedAdIds.
            adapter.load(new AdLoadCallback<String>() {
                @Override
                public void onLoaded(String unit) {
                    loadingAdapters.remove(unit);
                    // The adapter is looked up again in cachedAdapters rather than taken from the
                    // enclosing method; if removeAdapter dropped the key meanwhile, the result is
                    // ignored.
                    final AdAdapterBase adapter = cachedAdapters.get(unit);
                    if (adapter == null) {
                        return;
                    }
                    // The load time and cache key are set before the adapter joins loadedAdapters,
                    // and clearing failedAdIds lets the next failure of this key be tracked again.
                    adapter.generateCacheKey();
                    adapter.setLoadTime(System.currentTimeMillis());
                    loadedAdapters.put(unit, adapter);
                    failedAdIds.remove(adKey);
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put(AdKeys.PARAM_AD_NAME, URLEncoder.encode(key.displayName, CharsetConstants.ENCODING));
                        params.put(AdKeys.PARAM_AD_UNIT_ID, request.getAdUnitId());
                        params.put(AdKeys.PARAM_NETWORK, adapter.getType());
                        // Load cost is added only when the request is for reward video and the
                        // adapter is a reward video adapter.
                        if (request.getAdType() == AdType.REWARDVIDEO) {
                            if (adapter instanceof RewardVideoAdapterBase) {
                                final long costTime = ((RewardVideoAdapterBase) adapter).getLoadCostTime();
                                params.put(AdKeys.PARAM_LOAD_COST, costTime + "");
                            }
                        }
                        EventTracker.getInstance().setEventName(getTrackingName(request, AdKeys.EVENT_LOAD_SUCCESS)).setParams(params).send();
                    } catch (Throwable t) {
                    }
                    if (SdkConfig.isDebug()) {
                        DebugLogger.logSuccess(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "load success, callback.onLoaded() will runOnWorkThread after 150 ms.", adapter.getType());
                    }
                    // Callbacks are delivered 150 ms later on the main thread. The key's callbacks
                    // leave the list as they are told, so each caller hears the load it waited for
                    // once.
                    ThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<AdLoadCallback> callbacksList = callbacks.remove(unit);
                                if (callbacksList != null && !callbacksList.isEmpty()) {
                                    for (AdLoadCallback callback : callbacksList) {
                                        // The key object comes from adUnitKeys, so every waiting
                                        // caller receives the AdUnitKey of the latest request for
                                        // this key string.
                                        callback.onLoaded(adUnitKeys.get(unit));
                                    }
                                }
                            } catch (Throwable t) {
                                if (SdkConfig.isDebug()) {
                                    DebugLogger.logError(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "after load success, callback.onLoaded() runOnWorkThread exception:" + t, null);
                                }
                            }
                        }
                    }, 150);
                }

                @Override
                public void onLoadFailed(String unit, String message) {
                    LogHelper.w("LoadManager LoadCallback: " + adKey + " onError，加载失败\n失败信息: " + message);
                    // The failed adapter stays in cachedAdapters, so the next request for the key
                    // reloads that same object rather than creating one.
                    loadingAdapters.remove(unit);
                    try {
                        // The fail event is sent only for the first failure in a row; failedAdIds
                        // keeps the key until a successful load removes it.
                        if (!failedAdIds.containsKey(adKey)) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put(AdKeys.PARAM_AD_NAME, URLEncoder.encode(key.displayName, CharsetConstants.ENCODING));
                            params.put(AdKeys.PARAM_AD_UNIT_ID, request.getAdUnitId());
                            EventTracker.getInstance().setEventName(getTrackingName(request, AdKeys.EVENT_LOAD_FAIL)).setParams(params).send();
                        }
                        failedAdIds.put(adKey, "");
                    } catch (Throwable t) {
                    }
                    if (SdkConfig.isDebug()) {
                        DebugLogger.logError(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "load fail, message: " + message + ", callback.onLoadFailed() will runOnWorkThread after 150 ms.", null);
                    }
                    // Failure callbacks are delivered 250 ms later on the main thread.
                    ThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // As with success, removing the list means each waiting caller
                                // hears this failure once and the next request starts a fresh
                                // list.
                                CopyOnWriteArrayList<AdLoadCallback> callbacksList = callbacks.remove(unit);
                                if (callbacksList != null && !callbacksList.isEmpty()) {
                                    for (AdLoadCallback callback : callbacksList) {
                                        callback.onLoadFailed(adUnitKeys.get(unit), message);
                                    }
                                }
                            } catch (Throwable t) {
                                if (SdkConfig.isDebug()) {
                                    DebugLogger.logError(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "after load fail, callback.onLoadFailed() runOnWorkThread exception:" + t, null);
                                }
                            }
                        }
                    }, 250);
                }

                @Override
                public void onPriceReady(final String unit, final double price) {
                    // The price is forwarded at once, with no delay, to every callback registered
                    // for the key.
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses get rather than remove, so a price report leaves the
                                // callers registered and they still receive the later load result.
                                CopyOnWriteArrayList<AdLoadCallback> callbacksList = callbacks.get(unit);
                                if (callbacksList != null && !callbacksList.isEmpty()) {
                                    for (AdLoadCallback callback : callbacksList) {
                                        callback.onPriceReady(adUnitKeys.get(unit), price);
                                    }
                                }
                            } catch (Throwable t) {
                            }
                        }
                    });
                }
            });
        } catch (Throwable t) {
            if (SdkConfig.isDebug()) {
                DebugLogger.logError(request.getAdType() == AdType.REWARDVIDEO, request.getAdUnitId(), key.displayName, "putAdToLoad() has an exception:" + t, null);
            }
        }
    }

    private void addCallback(String key, AdLoadCallback callback) {
        // An existing non-empty list is reused and the same callback object is added only once, so
        // a caller that requests twice before the result is told once; the list is always written
        // back under the key.
        CopyOnWriteArrayList<AdLoadCallback> callbackList = callbacks.get(key);
        if (callbackList == null || callbackList.isEmpty()) {
            callbackList = new CopyOnWriteArrayList<>();
        }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
        callbacks.put(key, callbackList);
    }

    /** Forgets a shown adapter, so the next request for its unit loads a new one. */
    public void removeAdapter(String key) {
        // Also dropping the cached entry sends the next request past the cache to the factory;
        // loadingAdapters and callbacks are left unchanged.
        loadedAdapters.remove(key);
        cachedAdapters.remove(key);
    }

    public AdAdapterBase getLoadedAdapter(String key) {
        return loadedAdapters.get(key);
    }

    /**
     * The auction's answer for the key is passed to the cached adapter's auto refresh. When the key
     * lost, it also leaves loadingAdapters, so the next request can start a new load.
     */
    public void updateCachedAdapter(String adKey, boolean isWin) {
        AdAdapterBase adapter = cachedAdapters.get(adKey);
        if (adapter != null) {
            adapter.setAutoRefresh(isWin);
        }
        if (!isWin) {
            loadingAdapters.remove(adKey);
        }
    }

    private String getTrackingName(AdRequest2 adRequest, String eventName) {
        // An interstitial request gives "_NEW_IL_" followed by the event name and a reward video
        // request "_NEW_RDA_" followed by it; any other ad type gives an empty name.
        try {
            if (adRequest.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_" + eventName;
            } else if (adRequest.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_" + eventName;
            } else {
                return "";
            }
        } catch (Throwable t) {
        }
        return "";
    }

    /**
     * After 60000 ms, a key still marked as loading is released. Its callbacks get onLoaded if the
     * key is in loadedAdapters, or onLoadFailed otherwise. Loads that already finished have left
     * loadingAdapters, and a later load of the key has armed its own timer, so the timer does
     * nothing for them.
     */
    private void handleLoadTimeout(final String adKey) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only if this runnable is still the one stored.
                // Example: load A arms timer T1, a later load of the key arms T2 and replaces it,
                // so when T1 fires remove(adKey, T1) is false and T1 does nothing.
                if (loadTimeouts.remove(adKey, this) && loadingAdapters.containsKey(adKey)) {
                    loadingAdapters.remove(adKey);
                    CopyOnWriteArrayList<AdLoadCallback> callbackList = callbacks.remove(adKey);
                    if (callbackList != null && !callbackList.isEmpty()) {
                        // Callbacks are removed together with the loading mark, so the adapter's
                        // own later result finds no list and callers are not told twice.
                        if (loadedAdapters.containsKey(adKey)) {
                            for (AdLoadCallback callback : callbackList) {
                                callback.onLoaded(adUnitKeys.get(adKey));
                            }
                        } else {
                            for (AdLoadCallback callback : callbackList) {
                                callback.onLoadFailed(adUnitKeys.get(adKey), "adapter load time out");
                            }
                        }
                    }
                }
            }
        };
        // The runnable is stored before it is posted, so when it runs its remove(adKey, this)
        // check can find itself in the map.
        loadTimeouts.put(adKey, timeout);
        ThreadHelper.postDelayed(timeout, 60000);
    }
}
