/*
 * Converts dp to pixels with the system display density, rounded to the nearest pixel.
 */
package com.up.ads.ui;

import android.content.res.Resources;

public class DisplayUtils {

    public static int dpToPx(long dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
