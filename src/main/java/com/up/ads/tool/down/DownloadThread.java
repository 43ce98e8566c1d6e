/*
 * Downloads what is left of one segment, from the byte after current to end, and writes it at the
 * same offset in the file. run is meant to be executed once on a worker thread: it reports each
 * write through onProgress and then exactly one onSegmentDone, unless cancel was called.
 */
package com.up.ads.tool.down;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes left of one segment (an HTTP Range request when useRange is set) and writes
 * them at their place in the file.
 */
public class DownloadThread implements Runnable {
    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    private final DownloadSegment segment;
    private final File file;
    private final boolean useRange;
    private DownloadListener listener;
    /**
     * Volatile because cancel is called from another thread while run's loop reads it.
     */
    private volatile boolean cancelled;

    public DownloadThread(String url, DownloadSegment segment, File file, boolean useRange) {
        this.url = url;
        this.segment = segment;
        this.file = file;
        this.useRange = useRange;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Stops at the next read; nothing more is reported. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        int code = 0;
        long written = 0;
        // Resumes after the last written byte: with start 100 and current 99 the run begins at
        // 100, and with current 149 it begins at 150.
        long position = segment.current + 1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (useRange) {
                connection.setRequestProperty("Range", "bytes=" + position + "-" + segment.end);
            }
            code = connection.getResponseCode();
            // Any answer other than 206 or 200 fails the segment.
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // A server that ignores the range sends the whole file: what is written already is skipped.
                long skip = code == HttpURLConnection.HTTP_OK ? position : 0;
                out.seek(position);
                byte[] buffer = new byte[8192];
                // Stops on cancel, once the segment's end is passed, or when the stream ends.
                for (int n; !cancelled && position <= segment.end && (n = in.read(buffer)) != -1; ) {
                    int from = (int) Math.min(n, skip);
                    skip -= from;
                    // With a 200 answer, position 100 and end 4999, the first 8192-byte read skips
                    // 100 bytes and writes min(8092, 4900) = 4900, which moves position to 5000
                    // and ends the loop.
                    int count = (int) Math.min(n - from, segment.end - position + 1);
                    if (count > 0) {
                        out.write(buffer, from, count);
                        position += count;
                        written += count;
                        if (listener != null) {
                            listener.onProgress(count, segment.id);
                        }
                    }
                }
            }
            // A body shorter than the segment fails it instead of reporting success.
            if (position <= segment.end && !cancelled) {
                throw new EOFException("The response of " + url + " ended at byte " + position);
            }
            if (listener != null && !cancelled) {
                listener.onSegmentDone(true, null, code, segment, written);
            }
        } catch (Throwable e) {
            // Failures also pass written, the bytes this run wrote before stopping.
            if (listener != null && !cancelled) {
                listener.onSegmentDone(false, e instanceof Exception ? (Exception) e : new Exception(e), code, segment, written);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
