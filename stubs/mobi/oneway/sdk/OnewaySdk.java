// Stand-in for the Oneway SDK's OnewaySdk (stubs/, not the real SDK).
package mobi.oneway.sdk;

import android.content.Context;

/** Holds the publisher id the SDK was configured with. */
public final class OnewaySdk {

    static volatile String sPublishId;
    private static volatile boolean sConfigured;

    private OnewaySdk() {
    }

    public static boolean isConfigured() {
        return sConfigured;
    }

    public static void configure(Context context, String publishId) {
        sPublishId = publishId;
        sConfigured = true;
    }
}
