package com.up.ads.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small persistent values (consent status, show counts), kept in one preferences file.
 */
public class PrivacyHelper {
    private static final String PREFS = "up_ads_privacy";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return context == null ? 0 : prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            prefs(context).edit().putInt(key, value).apply();
        }
    }

    /** True when the value stored under the key says GDPR applies to this user. */
    public static boolean isGdprRequired(Context context, String key) {
        return getInt(context, key) == 1;
    }
}
