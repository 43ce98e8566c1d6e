package com.up.ads.tool.down;

/**
 * One byte range of a download, both ends inclusive. current is the last byte already written
 * (start - 1 before the first one), so end - current bytes are left.
 */
public class DownloadSegment {
    public final int id;
    public final long start;
    public final long end;
    public long current;

    public DownloadSegment(int id, long start, long end, long current) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.current = current;
    }
}
