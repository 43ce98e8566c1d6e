package com.up.ads.cache.support.storage;

import com.up.ads.cache.CacheFileUtils;

import java.io.File;

/**
 * Answers whether a URL's file is in the cache.
 */
public class CacheUtils {

    public static boolean isCached(String key) {
        File file = CacheFileUtils.getFile(key);
        return file != null && file.exists();
    }
}
