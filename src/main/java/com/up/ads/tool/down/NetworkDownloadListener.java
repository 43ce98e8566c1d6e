package com.up.ads.tool.down;

/**
 * What a DownloadTask asks of its queue: whether the network is up, and the end of the download.
 */
public interface NetworkDownloadListener {
    /** The download succeeded, or failed while the network was up. */
    void onDownEnd();

    boolean isNetConnected();
}
