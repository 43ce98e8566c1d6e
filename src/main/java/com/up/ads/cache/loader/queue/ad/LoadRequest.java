package com.up.ads.cache.loader.queue.ad;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.cache.CacheFileUtils;
import com.up.ads.cache.support.storage.CacheUtils;
import com.up.ads.preload.frequency.FrequencyCap;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.channel.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The file URLs of house ads waiting in the AdQueue until they are all cached. A request is
 * checked against the file cache (offline); its retry downloads the missing files again.
 */
public class LoadRequest {
    private static final long RETRY_WAIT_SECONDS = 30;

    public final List<String> units;
    /** The request's place in the order of the AdQueue's requests, from 1. */
    public int order;
    private long timestamp;
    private boolean retried;

    public LoadRequest(List<String> units) {
        this.units = new ArrayList<>(units);
    }

    /** When the request's files were all found cached; 0 before, which lets waiting requests merge. */
    public long getTimestamp() {
        return timestamp;
    }

    public void markLoaded() {
        timestamp = System.currentTimeMillis();
    }

    /** A request is used until it has loaded once. */
    public boolean isReusable() {
        return timestamp == 0;
    }

    /** House ads wait on no server answer, so no unit is online. */
    public int getOnlineCount() {
        return 0;
    }

    /** The id of an online request; house ads have none. */
    public String getAdId() {
        return null;
    }

    /** The URL the request waits for: the first one not cached, or the first one when all are. */
    public String getOfflineKey() {
        for (String url : units) {
            if (!CacheUtils.isCached(url)) {
                return url;
            }
        }
        return units.isEmpty() ? null : units.get(0);
    }

    /** House ads have no cap of their own. */
    public FrequencyCap getFrequencyCap() {
        return null;
    }

    /** A retry can fetch something only while the network is up. */
    public boolean canRetry() {
        Context context = UPAdsSdk.getContext();
        return context != null && Util.isNetworkAvailable(context);
    }

    public boolean isRetrying() {
        return retried;
    }

    /** Downloads the files not cached again, waiting (on the queue's thread) until they all ended. */
    public void retry() {
        retried = true;
        List<String> missing = new ArrayList<>();
        for (String url : units) {
            if (!CacheUtils.isCached(url)) {
                missing.add(url);
            }
        }
        final CountDownLatch ended = new CountDownLatch(missing.size());
        DownQueue.DownCallback callback = new DownQueue.DownCallback() {
            @Override
            public void onReceive(long downloadedSize, long totalSize, long speed) {
            }

            @Override
            public void onDownFail(Exception e, int errorCode, ResQuest request) {
                ended.countDown();
            }

            @Override
            public void onDownSuccess(ResQuest request) {
                ended.countDown();
            }
        };
        for (String url : missing) {
            File file = CacheFileUtils.getFile(url);
            if (file == null) {
                ended.countDown();
            } else {
                DownQueue.getInstance().download(url, file, callback);
            }
        }
        try {
            ended.await(RETRY_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
