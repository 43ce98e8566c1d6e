/*
 * Starts the next unit of a failed key's bucket through the owning strategy, with the callback's
 * context. PostLoadTask posts it.
 */
package com.up.ads.preload;

import com.up.ads.adapter.format.AdUnitKey;

class RetryLoadTask implements Runnable {
    final PostLoadTask task;
    final AdUnitKey key;

    RetryLoadTask(PostLoadTask task, AdUnitKey key) {
        this.task = task;
        this.key = key;
    }

    @Override
    public void run() {
        this.task.callback.owner.startAdapterLoad(this.task.callback.context, this.key);
    }
}
