/*
 * Holds preload requests in a locked list and works through them on a handler. enqueue appends a
 * request, numbers it, and posts flushTask after 50 ms unless a flush is already running or
 * scheduled. flushTask takes the head request and merges later timestamp-zero requests into it. It
 * then checks the cache by online or offline key, and either finishes or retries the request.
 * While the listener reports inactive it stops with pendingFlush set, and a foreground state
 * change reschedules it after 100 ms; the shared flags flushing and flushScheduled decide whether
 * a new flush is posted.
 */
package com.up.ads.cache.loader.queue.ad;

import com.up.ads.cache.loader.queue.LockedQueue;
import com.up.ads.cache.support.lifecycle.AppStateListener;
import com.up.ads.cache.support.lifecycle.AppStateMonitor;
import com.up.ads.cache.support.storage.CacheUtils;

import java.util.List;

/**
 * 广告预加载队列
 */
public class AdQueue extends LockedQueue<LoadRequest> implements AppStateListener {
    /**
     * Set when a flush was skipped or cut short because the listener was inactive; onStateChanged
     * clears it and reschedules once the app is in the foreground.
     */
    private boolean pendingFlush;
    /**
     * Incremented under the write lock on each enqueue and copied into request.order, so requests
     * are numbered 1, 2, 3 in arrival order.
     */
    private int sequence;
    private AdQueueListener listener;

    public AdQueue() {
        // Registers for app state changes so that onStateChanged can resume a flush left pending.
        AppStateMonitor.getInstance().addListener(this);
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Cleared before any work, so that once flushing drops back to false, a later
                // enqueue or scheduleFlush can post a fresh run.
                flushScheduled = false;
                // With an inactive listener nothing is processed; the pending flag lets a later
                // foreground change restart the run.
                if( listener != null && !listener.isActive() ){
                    pendingFlush = true;
                    return;
                }
                pendingFlush = false;
                boolean processing = true;
                while (processing) {
                    writeLock();
                    // Set under the lock on every pass, so enqueue sees a running flush and does
                    // not post a second task.
                    flushing = true;
                    int size = items.size();
                    LoadRequest request = null;
                    if (size > 0) {
                        request = items.get(0);
                        // 将后续时间戳为0的请求内容合并到首个请求中，最多合并到50个
                        if (request.units != null && request.getTimestamp() == 0 &&
                                request.units.size() < 50) {
                            // i advances only past items that are not merged; a merged item is
                            // removed, which shifts the next candidate into index i. The 50 check
                            // runs before each merge, so the total can end above 50: a head of 48
                            // units plus a next item of 3 gives 51.
                            int i = 1;
                            while (i < size && request.units.size() < 50) {
                                LoadRequest next = items.get(i);
                                if (next.units != null && next.getTimestamp() == 0) {
                                    request.units.addAll(next.units);
                                    items.remove(next);
                                    size = items.size(); // 更新size，防止越界
                                    continue;
                                }
                                i++;
                            }
                        }
                    } else {
                        // Cleared under the same lock as the empty check, so an enqueue from now
                        // on schedules a flush of its own.
                        processing = false;
                        flushing = false;
                    }
                    writeUnlock();
                    // With an empty queue, processing is already false, so continue ends the loop.
                    if (request == null || request.units == null) {
                        continue; // 队列为空时结束循环，请求没有内容则跳过
                    }
                    // A positive online count selects the ad id as cache key; otherwise the
                    // offline key is used, and a request that is not reusable is dropped without a
                    // cache check.
                    boolean onlineSync = (request.getOnlineCount() > 0);
                    if (!onlineSync && !request.isReusable()) {
                        writeLock();
                        items.remove(request);
                        writeUnlock();
                        continue;
                    }
                    String key;
                    if (onlineSync) {
                        key = request.getAdId();
                    } else {
                        key = request.getOfflineKey();
                    }

                    if (key == null) {
                        writeLock();
                        items.remove(request); // key为空则直接移除
                        writeUnlock();
                        continue;
                    }

                    boolean cached = false;
                    // If the cache check throws OutOfMemoryError, cached stays false and the
                    // request takes the retry or failure path.
                    try {
                        cached = CacheUtils.isCached(key);
                        request.getFrequencyCap();
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }

                    if (cached) {
                        finishAd(request, true);
                    } else {
                        // A request that is retried stays in the list, so a later pass can take it
                        // again from the head.
                        if (request.canRetry() && !request.isRetrying()) {
                            if (listener == null || listener.isActive()) {// 活跃时直接重试并处理下一个
                                request.retry();
                                continue;
                            }

                            // When inactive, only requests with an online count of zero are
                            // retried before the loop stops to wait for a state change.
                            if (request.getOnlineCount() == 0) {
                                request.retry();
                            }
                            pendingFlush = true;// 非活跃时等待状态变化后再刷新
                            break;
                        } else {
                            // finishAd with false always removes the request from the list.
                            finishAd(request, false);
                            if (listener == null || listener.isActive()) {// 活跃时继续处理下一个
                                continue;
                            }

                            pendingFlush = true;// 非活跃时等待状态变化后再刷新
                            break;
                        }
                    }
                }
                // Reached after a break on an inactive listener; when the queue ran empty,
                // flushing was already cleared under the lock in the empty branch.
                writeLock();
                flushing = false;
                writeUnlock();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * 用于把请求放入队列，并根据当前状态判断是否需要触发后续操作
     * ==========
     *
     * @param request 准备执行的请求
     */
    private void enqueue(LoadRequest request) {
        // 将新的请求插入到队列
        writeLock();
        items.add(request);
        sequence++;
        request.order = sequence; // 保存请求顺序值
        // 记录当前加载状态，并释放队列锁
        boolean wasFlushing = flushing;
        boolean wasScheduled = flushScheduled;
        writeUnlock();
        // 若未处于刷新阶段且未安排刷新任务，则延时执行队列的刷新任务
        if (!wasFlushing && !wasScheduled) {
            flushScheduled = true;
            handler.postDelayed(flushTask, 50);
        }
    }

    /**
     * 按需将指定的request移出等待队列，并通知监听
     * ==========
     *
     * @param request  目标请求信息
     * @param loaded   是否已加载完成
     */
    private void finishAd(LoadRequest request, boolean loaded) {
        // A loaded request that is reusable stays queued, so later flushes check it again; failed
        // or non-reusable requests are removed. The listener is called after the lock is released.
        if (loaded) {
            request.markLoaded();
        }
        if (!loaded || !request.isReusable()) {
            writeLock();
            items.remove(request);
            writeUnlock();
        }
        if (listener != null) {
            listener.onRequestFinished(request, loaded);
        }
    }

    /**
     * 主动延时触发一次队列刷新操作
     * ==========
     *
     * @param duration 异步调用延时时长（单位：毫秒）
     */
    public void scheduleFlush(int duration) {
        // Uses the same running-or-scheduled check as enqueue, but with a caller-chosen delay.
        readLock();
        boolean wasFlushing = flushing;
        boolean wasScheduled = flushScheduled;
        readUnlock();
        if (!wasFlushing && !wasScheduled) {
            flushScheduled = true;
            handler.postDelayed(flushTask, duration);
        }
    }

    /**
     * 设置广告队列事件监听
     * ==========
     *
     * @param listener 队列事件监听
     */
    public void setListener(AdQueueListener listener) {
        this.listener = listener;
    }

    /**
     * 提交数据请求预加载指定广告
     * ==========
     *
     * @param ads 待加载的广告信息
     */
    public void addAds(List ads) {
        if (ads != null && ads.size() > 0) {
            LoadRequest request = new LoadRequest(ads);
            enqueue(request);
        }
    }

    @Override
    public void onStateChanged(boolean foreground, boolean active) {
        // 如果有未完成的刷新操作则尝试执行
        if (pendingFlush && foreground) {
            pendingFlush = false;
            scheduleFlush(100);
        }
    }

    /**
     * @return 队列中至少有两个请求时为 true
     */
    public boolean hasReadyAds() {
        return sizeLocked() >= 2;
    }

    /**
     * Reads the list without taking the lock; sizeLocked does the same count under the read lock.
     */
    public int size() {
        return items == null ? 0 : items.size();
    }

    public int sizeLocked() {
        int size;
        readLock();
        size = items == null ? 0 : items.size();
        readUnlock();
        return size;
    }
}
