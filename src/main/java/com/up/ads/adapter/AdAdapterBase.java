/*
 * Provides the shared state and behaviour of an ad adapter: a cache key, load time, priority, an
 * AdUnitKey config and a list of AdLoadListeners. isValid combines the age of the last load, the
 * config timeout and the subclass's isReady(). requestSpider works on a background executor. It
 * runs only when the adapter's ad type is enabled in SpiderConfig and aws.isEnabled() is true. If
 * this adapter's key was already confirmed, the listeners are told at once; otherwise a parameter
 * map goes to SpiderConfig.requestSpider. Success and failure replies are parsed back into a key
 * for each listener, and the static cachedKeys map is shared by every instance.
 */
package com.up.ads.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.AdAdapter;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.format.AdPlatform;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.ads.listener.SpiderListener;
import com.up.ads.manager.settings.aws;
import com.up.ads.spider.config.SpiderConfig;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdAdapterBase implements AdAdapter {

    /**
     * Null until generateCacheKey runs; requestSpider creates it on first use, and this instance
     * then reuses it for every later request.
     */
    private String cacheKey;
    /**
     * Epoch milliseconds of the last successful load, set through setLoadTime; 0 means never
     * loaded, and isValid treats that as invalid.
     */
    protected long loadTime;
    protected int priority;
    protected AdUnitKey config;
    protected AdapterListener adListener;
    /**
     * Defaults to true; it is only stored and returned here.
     */
    private boolean autoRefresh = true;

    // Keys already confirmed by a successful spider request
    private static Map<String, String> cachedKeys = new ConcurrentHashMap<>();

    /**
     * A plain ArrayList that is read from the executor thread in requestSpider and in its reply
     * callbacks; addListener uses equals to skip duplicates.
     */
    protected ArrayList<AdLoadListener> listeners = new ArrayList();

    public AdAdapterBase() {
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setLoadTime(long time) {
        loadTime = time;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Example: with config.timeout 3600000 and loadTime set 1000 ms ago, 1000 < 3600000, so the
     * result is whatever isReady() returns; config must be set once loadTime is nonzero, because
     * config.timeout is read then.
     */
    public boolean isValid() {
        return (loadTime != 0L) && ((System.currentTimeMillis() - loadTime) < config.timeout) && isReady();
    }

    public void generateCacheKey() {
        // The MD5 of a random UUID string gives a fresh key on each call, replacing any previous
        // key, so keys already in cachedKeys no longer match this adapter.
        cacheKey = StringUtils.getMd5Value(UUID.randomUUID().toString());
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setConfig(AdUnitKey config) {
        this.config = config;
    }

    public AdUnitKey getConfig() {
        return this.config;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAdListener(AdapterListener listener) {
        adListener = listener;
    }

    public void addListener(AdLoadListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public Object getExtraData() {
        return null;
    }

    public boolean hasExtraData() {
        // True only when a subclass overrides getExtraData to return something, since the base
        // version returns null.
        return getExtraData() != null;
    }

    public boolean isShowing() {
        return false;
    }

    public void onDestroy() {
    }

    public void requestSpider(Object data) {
        // The whole request runs on ThreadHelper's executor, so the 500 ms sleep and the config
        // lookups never block the caller.
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SpiderConfig configuration = SpiderConfig.getInstance();
                    Context context = UPAdsSdk.getContext();
                    // Only interstitial and rewarded video can be enabled here; for any other ad
                    // type adEnabled is false and the method does nothing.
                    boolean adEnabled = ((getAdType().equals(AdType.INTERSTITIAL)) && (configuration.interstitialEnabled))
                            || ((getAdType().equals(AdType.REWARDVIDEO)) && (configuration.rewardEnabled));
                    if ((context != null) && (configuration != null) && (adEnabled) && (aws.isEnabled())) {
                        if (TextUtils.isEmpty(getCacheKey())) {
                            generateCacheKey();
                        }
                        // A key already confirmed by an earlier reply makes each listener get
                        // onLoaded right away with that key, and no new request is sent.
                        if (cachedKeys.containsKey(getCacheKey())) {
                            for (AdLoadListener listener : listeners) {
                                if (listener != null) {
                                    listener.onLoaded(getCacheKey(), AdAdapterBase.this);
                                }
                            }
                            return;
                        }
                        // Give the analytics module a moment to assign a user id
                        if (TextUtils.isEmpty(UpAnalysis.getUserId(context))) {
                            Thread.sleep(500L);
                        }
                        // The position id is looked up by this adapter's platform name; if it is
                        // empty, nothing is sent and no listener is called.
                        String positionId = configuration.getAdUnitId(getType());
                        if (!TextUtils.isEmpty(positionId)) {
                            Map<String, Object> extra = new HashMap(4);
                            // "at" carries the ad type: banner and rectangle map to 1,
                            // interstitial to 2 and rewarded video to 4; any other type adds no
                            // "at" entry.
                            switch (getAdType()) {
                                case BANNER:
                                case RECTANGLE:
                                    extra.put("at", 1);
                                    break;
                                case INTERSTITIAL:
                                    extra.put("at", 2);
                                    break;
                                case REWARDVIDEO:
                                    extra.put("at", 4);
                                    break;
                            }

                            extra.put("aoo", data);
                            // Joins user id, cache key and product id with underscores, e.g.
                            // "u1_abc_p9"; the reply handlers take the text between the first and
                            // last underscore, which gives back "abc" when neither id contains an
                            // underscore.
                            extra.put("fn", UpAnalysis.getUserId(context) + "_" + getCacheKey() + "_" + UpAnalysis.getProductId(context));

                            extra.put("nm", positionId);
                            // Only for the Vungle platform is config.subId sent as "vp".
                            if (getType().equals(AdPlatform.VUNGLE.getName())) {
                                extra.put("vp", config.subId);
                            }
                            configuration.requestSpider(extra, new SpiderListener() {
                                @Override
                                public void onSuccess(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        for (AdLoadListener listener : listeners) {
                                            if (listener != null) {
                                                // Example: the reply "u1_abc_p9" yields "abc". The
                                                // key is stored in cachedKeys before onLoaded, so a
                                                // later requestSpider with that key takes the early
                                                // return; the store happens once for each non-null
                                                // listener.
                                                String cachedKey = s.substring(s.indexOf("_") + 1, s.lastIndexOf("_"));
                                                cachedKeys.put(cachedKey, "");
                                                listener.onLoaded(cachedKey, AdAdapterBase.this);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        for (AdLoadListener listener : listeners) {
                                            if (listener != null) {
                                                // Failure replies are parsed the same way but
                                                // nothing is cached, so the next requestSpider sends
                                                // a new request.
                                                listener.onFailed(s.substring(s.indexOf("_") + 1, s.lastIndexOf("_")), AdAdapterBase.this);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }
}
