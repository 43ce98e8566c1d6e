package com.up.ads.cache.loader.queue.ad;

/**
 * Decides when the AdQueue works and hears each request's outcome (on the queue's thread).
 */
public interface AdQueueListener {
    /** False while the queued requests wait (the app is in the background). */
    boolean isActive();

    /** The request's files are all cached (loaded), or some are still missing after its retry. */
    void onRequestFinished(LoadRequest request, boolean loaded);
}
