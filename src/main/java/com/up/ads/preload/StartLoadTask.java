/*
 * Starts the head unit of a bucket that PostLoadTask just promoted from waitingBuckets, through
 * the owner with the callback's context.
 */
package com.up.ads.preload;

import com.up.ads.adapter.format.AdUnitKey;

class StartLoadTask implements Runnable {
    final PostLoadTask task;
    final AdUnitKey key;

    StartLoadTask(PostLoadTask task, AdUnitKey key) {
        this.task = task;
        this.key = key;
    }

    @Override
    public void run() {
        this.task.callback.owner.startAdapterLoad(this.task.callback.context, this.key);
    }
}
