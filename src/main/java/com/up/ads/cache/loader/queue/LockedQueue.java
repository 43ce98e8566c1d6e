package com.up.ads.cache.loader.queue;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A list of items guarded by a read/write lock, worked off on the queue's own background thread
 * (handler).
 */
public class LockedQueue<T> {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    protected final List<T> items = new ArrayList<>();
    protected final Handler handler;
    /** A pass over the items is running. */
    protected boolean flushing;
    /** A pass over the items is posted to the handler. */
    protected volatile boolean flushScheduled;

    public LockedQueue() {
        HandlerThread thread = new HandlerThread("up-ads-queue");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    protected void readLock() {
        lock.readLock().lock();
    }

    protected void readUnlock() {
        lock.readLock().unlock();
    }

    protected void writeLock() {
        lock.writeLock().lock();
    }

    protected void writeUnlock() {
        lock.writeLock().unlock();
    }
}
