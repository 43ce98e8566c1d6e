/*
 * Final step of a scheduled retry: restarts the key's load and counts it in requestCount.
 */
package com.up.ads.preload;

class DelayedLoadTask implements Runnable {
    final RetryTask task;

    DelayedLoadTask(RetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.startAdapterLoad(this.task.context, this.task.key);
        ++ParallelRequestStrategy.requestCount;
    }
}
