package com.up.ads.cache;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.tool.utils.StringUtils;

import java.io.File;

/**
 * Where the SDK keeps the files it fetched (the house ads' images): one file per URL in the app's
 * cache folder.
 */
public class CacheFileUtils {
    private static final String FOLDER = "up_ads_cache";

    /** The cache file of the URL (it exists once fully downloaded), or null without a URL or before the SDK starts. */
    public static File getFile(String url) {
        Context context = UPAdsSdk.getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        File folder = new File(context.getCacheDir(), FOLDER);
        // The download keeps its record beside the file from its start, so the folder is made here.
        folder.mkdirs();
        return new File(folder, StringUtils.getMd5Value(url));
    }
}
