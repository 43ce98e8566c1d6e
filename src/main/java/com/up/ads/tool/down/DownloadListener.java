package com.up.ads.tool.down;

/**
 * What a DownloadThread reports while it fetches its segment.
 */
public interface DownloadListener {
    /** count more bytes of segment id were written. */
    void onProgress(long count, int id);

    /**
     * The segment ended: complete (success) or not, with the HTTP response code (0 before one) and
     * the number of bytes this run wrote as tag.
     */
    void onSegmentDone(boolean success, Exception e, int responseCode, DownloadSegment segment, long tag);
}
