package com.up.ads.tool.down;

import com.up.ads.common.constants.CharsetConstants;
import com.up.ads.tool.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A download's size and segments, kept on disk next to the file being written (its path plus
 * ".info") so that a stopped download resumes where it stopped.
 */
public class DownloadInfo {
    private final String url;
    private final File file;
    private final File record;
    private long fileSize;
    private final List<DownloadSegment> segments = new ArrayList<>();
    /** True when a saved record of this URL was read back. */
    final boolean loaded;

    public DownloadInfo(String url, String savepath) {
        this.url = url;
        this.file = new File(savepath);
        this.record = new File(savepath + ".info");
        this.loaded = load();
        if (!loaded) {
            // A file without its record can't be resumed: the download starts over.
            file.delete();
        }
    }

    /** Reads the saved record; false without one, without the partial file, or for another URL. */
    private boolean load() {
        if (!record.exists() || !file.exists()) {
            return false;
        }
        try (Scanner scanner = new Scanner(record, CharsetConstants.ENCODING).useDelimiter("\\A")) {
            JSONObject json = new JSONObject(scanner.next());
            if (!url.equals(json.getString("url"))) {
                return false;
            }
            fileSize = json.getLong("size");
            JSONArray saved = json.getJSONArray("segments");
            for (int i = 0; i < saved.length(); i++) {
                JSONArray segment = saved.getJSONArray(i);
                segments.add(new DownloadSegment(segment.getInt(0), segment.getLong(1), segment.getLong(2), segment.getLong(3)));
            }
            return true;
        } catch (Throwable e) {
            LogHelper.w("Can't read the download record " + record + ": " + e);
            segments.clear();
            return false;
        }
    }

    public synchronized void save() {
        try (OutputStream out = new FileOutputStream(record)) {
            JSONArray saved = new JSONArray();
            for (DownloadSegment segment : segments) {
                saved.put(new JSONArray().put(segment.id).put(segment.start).put(segment.end).put(segment.current));
            }
            JSONObject json = new JSONObject().put("url", url).put("size", fileSize).put("segments", saved);
            out.write(json.toString().getBytes(CharsetConstants.ENCODING));
        } catch (Throwable e) {
            LogHelper.w("Can't save the download record " + record + ": " + e);
        }
    }

    /** Deletes the saved record. */
    public synchronized void remove() {
        record.delete();
    }

    public synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public synchronized long getTotalSize() {
        return fileSize;
    }

    public synchronized void addSegment(long start, long end, int id) {
        segments.add(new DownloadSegment(id, start, end, start - 1));
    }

    public synchronized int getSegmentCount() {
        return segments.size();
    }

    public synchronized DownloadSegment getSegment(int index) {
        return segments.get(index);
    }

    /** Moves segment id's written position count bytes on. */
    public synchronized void updateProgress(long count, int id) {
        for (DownloadSegment segment : segments) {
            if (segment.id == id) {
                segment.current += count;
            }
        }
    }

    public synchronized long getDownloadedSize() {
        long size = 0;
        for (DownloadSegment segment : segments) {
            size += segment.current - segment.start + 1;
        }
        return size;
    }

    public synchronized boolean isComplete() {
        for (DownloadSegment segment : segments) {
            if (segment.current < segment.end) {
                return false;
            }
        }
        return !segments.isEmpty();
    }
}
