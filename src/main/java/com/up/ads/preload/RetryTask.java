/*
 * Runs after the delay that scheduleRetry chose. With network available, it records the attempt
 * number for the id, then hands the restart to a DelayedLoadTask. Without network the retry is
 * dropped and the stored count stays as it was.
 */
package com.up.ads.preload;

import android.content.Context;

import com.up.ads.adapter.format.AdUnitKey;
import com.up.ads.util.AdExecutors;
import com.up.channel.Util;

class RetryTask implements Runnable {
    final ParallelRequestStrategy owner;
    final Context context;
    final String adapterId;
    final int attempt;
    final AdUnitKey key;

    RetryTask(ParallelRequestStrategy owner, Context context, String adapterId, int attempt, AdUnitKey key) {
        this.owner = owner;
        this.context = context;
        this.adapterId = adapterId;
        this.attempt = attempt;
        this.key = key;
    }

    @Override
    public void run() {
        if (Util.isNetworkAvailable(this.context)) {
            this.owner.retryCounts.put(this.adapterId, this.attempt);
            AdExecutors.ThreadHelper.execute(new DelayedLoadTask(this));
        }
    }
}
