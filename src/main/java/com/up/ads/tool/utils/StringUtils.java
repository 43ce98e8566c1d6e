package com.up.ads.tool.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {

    /**
     * The MD5 digest of the text as 32 lowercase hex digits, or the text itself if MD5 is missing.
     */
    public static String getMd5Value(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Throwable e) {
            return text;
        }
    }
}
