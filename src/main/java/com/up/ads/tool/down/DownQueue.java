/*
 * Runs background downloads, with at most one download per target path at a time. download
 * registers the caller's callback under the target path; a later call for the same path only joins
 * that list. The first caller probes the size with a one-byte range request on a background
 * thread, then starts a DownloadTask that writes to the ".part" path. A wrapper callback fans each
 * event out to a snapshot of the registered callbacks, and on success or failure it removes the
 * path's entry so a new call starts over. On success the ".part" file is renamed to the target
 * before anyone hears of it.
 */
package com.up.ads.tool.down;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.LogHelper;
import com.up.ads.util.AdExecutors.ThreadHelper;
import com.up.channel.Util;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads files in the background. A file is written to its target path plus ".part" and renamed
 * to the target once complete, so the target exists only whole. Asking again for a file that is
 * still downloading adds the callback to that download.
 */
public class DownQueue {

    /**
     * Registered callbacks may be null; the fan-out skips them.
     */
    public interface DownCallback {
        void onReceive(long downloadedSize, long totalSize, long speed);

        void onDownFail(Exception e, int errorCode, ResQuest request);

        void onDownSuccess(ResQuest request);
    }

    /**
     * Bounds the size probe's connect and read.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final DownQueue INSTANCE = new DownQueue();

    /** The callbacks of each download running, by target path. */
    private final Map<String, List<DownCallback>> running = new HashMap<>();

    public static DownQueue getInstance() {
        return INSTANCE;
    }

    /** Fetches url into target; the callback hears the outcome on a background thread. */
    public void download(final String url, final File target, DownCallback callback) {
        synchronized (running) {
            // The key is the target path alone, so a joining call with another URL gets the
            // running download, and its own URL is not used.
            List<DownCallback> callbacks = running.get(target.getPath());
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            running.put(target.getPath(), callbacks);
        }
        // The wrapper is the one callback the download itself sees, and each of its events reaches
        // every callback registered under the target.
        final ResQuest request = new ResQuest(url, target.getPath() + ".part", new DownCallback() {
            @Override
            public void onReceive(long downloadedSize, long totalSize, long speed) {
                // Progress reads a copy without removing the entry, so callbacks run outside the
                // lock and late joiners hear later progress.
                for (DownCallback callback : callbacks(target, false)) {
                    if (callback != null) {
                        callback.onReceive(downloadedSize, totalSize, speed);
                    }
                }
            }

            @Override
            public void onDownFail(Exception e, int errorCode, ResQuest request) {
                LogHelper.w("Download of " + url + " failed (" + errorCode + "): " + e);
                // Ending removes the entry first, so a download call made from inside a callback
                // starts a fresh download.
                for (DownCallback callback : callbacks(target, true)) {
                    if (callback != null) {
                        callback.onDownFail(e, errorCode, request);
                    }
                }
            }

            @Override
            public void onDownSuccess(ResQuest request) {
                // The renamed file holds the finished bytes; if the rename fails, the download is
                // reported through onDownFail with code 1003, which also clears the entry.
                if (!new File(request.savepath).renameTo(target)) {
                    onDownFail(new IOException("Can't move the download to " + target), 1003, request);
                    return;
                }
                for (DownCallback callback : callbacks(target, true)) {
                    if (callback != null) {
                        callback.onDownSuccess(request);
                    }
                }
            }
        });
        final DownloadTask task = new DownloadTask(request);
        task.executor = new TaskExecutor() {
            @Override
            public void execute(Runnable work) {
                ThreadHelper.execute(work);
            }
        };
        task.listener = new NetworkDownloadListener() {
            @Override
            public void onDownEnd() {
                LogHelper.d("Download of " + url + " ended");
            }

            @Override
            public boolean isNetConnected() {
                Context context = UPAdsSdk.getContext();
                // Without a context the check reports a connection.
                return context == null || Util.isNetworkAvailable(context);
            }
        };
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 1000 when the request fails before any response code.
                int code = 1000;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MILLIS);
                        connection.setReadTimeout(TIMEOUT_MILLIS);
                        // Asking for bytes 0-0 lets a range-capable server give the size in
                        // Content-Range without sending the body.
                        connection.setRequestProperty("Range", "bytes=0-0");
                        code = connection.getResponseCode();
                        request.fileSize = fileSize(connection, code);
                    } finally {
                        connection.disconnect();
                    }
                    // A size of 0 or less, including an unknown content length of -1, fails the
                    // download before any data is fetched.
                    if (request.fileSize <= 0) {
                        throw new IOException("HTTP " + code + " without a size from " + url);
                    }
                } catch (Throwable e) {
                    request.processCallback.onDownFail(new Exception(e), code, request);
                    return;
                }
                // Starts only after the probe has set the size.
                task.doStart();
            }
        });
    }

    /** The size from a "bytes 0-0/size" range answer, or the length of a whole answer, or 0. */
    private static long fileSize(HttpURLConnection connection, int code) {
        String range = connection.getHeaderField("Content-Range");
        // For 206 with "bytes 0-0/52428" the size is 52428; a non-numeric tail throws and fails
        // through the caller's catch.
        if (code == HttpURLConnection.HTTP_PARTIAL && range != null && range.contains("/")) {
            return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
        }
        // Any code other than 200 or 206 gives 0, which the caller treats as failure.
        return code == HttpURLConnection.HTTP_OK ? connection.getContentLength() : 0;
    }

    /** The callbacks of target's download, which leaves the running ones when it ended. */
    private List<DownCallback> callbacks(File target, boolean ended) {
        synchronized (running) {
            // Ending removes the entry, and either way a copy is returned, empty when nothing is
            // registered.
            List<DownCallback> callbacks = ended ? running.remove(target.getPath()) : running.get(target.getPath());
            return callbacks == null ? new ArrayList<DownCallback>() : new ArrayList<>(callbacks);
        }
    }
}
