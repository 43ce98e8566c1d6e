// Stand-in for the maker's channel module's UpAnalysis (stubs/, not part of this SDK).
package com.up.channel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UpAnalysis {

    /** A random id made on first use and kept for this install. */
    public static String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("up_analysis", Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    /** The app's package name. */
    public static String getProductId(Context context) {
        return context.getPackageName();
    }
}
