package com.up.ads.tool.down;

/**
 * One file to download: its URL, where it is written, its size in bytes (0 while unknown) and who
 * hears the progress and the outcome.
 */
public class ResQuest {
    public final String url;
    public final String savepath;
    public long fileSize;
    public DownQueue.DownCallback processCallback;

    public ResQuest(String url, String savepath, DownQueue.DownCallback processCallback) {
        this.url = url;
        this.savepath = savepath;
        this.processCallback = processCallback;
    }
}
