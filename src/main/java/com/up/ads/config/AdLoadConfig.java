/*
 * Holds one process-wide set of ad loading settings and request timing values, reached through the
 * lazily created singleton from getInstance. Callers store values with the setters and read them
 * back through the getters. Only the timeout lookup by index and the per-type expiry map do more
 * than store and return: the expiry map multiplies each stored value by 1000. The adapter and icon
 * lists are held by reference, so a list passed to a setter or taken from a getter is the very
 * list the config keeps.
 */
package com.up.ads.config;

import com.up.ads.adapter.format.AdAdapterEntry;
import com.up.ads.adapter.format.AdType;
import com.up.ads.wrapper.icon.IconAd;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoadConfig {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AdLoadConfig instance;

    private long requestTime;
    private String requestId;
    private long startTime;
    private long timestamp;
    private long loadStart;
    /**
     * Starts empty rather than null, so getTimeout uses its default until setTimeouts supplies
     * values; a null passed to setTimeouts is treated the same way.
     */
    private long[] timeouts = new long[0];
    private String adUnitId;
    private String adSource;
    private String adId;
    private String tag;
    private String adapterClass;
    private long cacheTime;
    private int priority;
    /**
     * Concurrent map so expiry times can be written and read from different threads; each value is
     * stored already multiplied by 1000.
     */
    private Map<AdType, Long> expireTimes = new ConcurrentHashMap<>();
    private boolean valid;
    private ArrayList<AdAdapterEntry> adapters = new ArrayList<>();
    private ArrayList<IconAd> icons = new ArrayList<>();
    private int maxRetry;
    private long retryDelay;

    public static AdLoadConfig getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (AdLoadConfig.class) {
                if (instance == null) {
                    instance = new AdLoadConfig();
                }
            }
        }
        return instance;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public ArrayList<AdAdapterEntry> getAdapters() {
        return adapters;
    }

    public ArrayList<IconAd> getIcons() {
        return icons;
    }

    public long getLoadStart() {
        return loadStart;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    public String getAdSource() {
        return adSource;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isValid() {
        return this.valid;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLoadStart(long loadStart) {
        this.loadStart = loadStart;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdapterClass(String adapterClass) {
        this.adapterClass = adapterClass;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTimeout(int index) {
        // With no timeouts configured the result is 5 * 60 * 1000 = 300000. Otherwise an index
        // past the end reads the last entry, so with timeouts {10000, 20000} index 0 gives 10000
        // and index 1 or 7 gives 20000.
        if (this.timeouts == null || this.timeouts.length <= 0) {
            return 5 * 60 * 1000;
        }
        return timeouts[Math.min(index, timeouts.length - 1)];
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setIcons(ArrayList<IconAd> icons) {
        this.icons = icons;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimeouts(long[] timeouts) {
        this.timeouts = timeouts;
    }

    public void putExpireTime(AdType type, Long time) {
        // The value is multiplied by 1000 before it is stored, so putExpireTime(type, 30L) makes
        // getExpireTime(type) return 30000.
        expireTimes.put(type, time * 1000);
    }

    public long getExpireTime(AdType type) {
        // A type that was never put gives 0, so callers cannot tell an unset type from one stored
        // as 0.
        if (expireTimes != null) {
            Long time = expireTimes.get(type);
            if (time != null) {
                return time;
            }
        }
        return 0;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    /** The wait before retry number retryCount + 1. */
    public long getRetryDelay(int retryCount) {
        // The retryCount argument is not read; each call returns the single value last given to
        // setRetryDelay.
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setAdapters(ArrayList<AdAdapterEntry> adapters) {
        this.adapters = adapters;
    }
}
