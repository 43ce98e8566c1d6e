package com.up.ads.tool.down;

/**
 * Runs a download's work off the calling thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
