// Stand-in for the Oneway SDK's OWRewardedAd (stubs/, not the real SDK).
package mobi.oneway.sdk;

import android.app.Activity;

import standin.Networks;

/**
 * Init is the only load, for the publisher id given to OnewaySdk.configure. After a video closes
 * the stand-in fetches the next one by itself and reports onAdReady again when it fills.
 */
public final class OWRewardedAd {

    private static final String NETWORK = "oneway";

    private static volatile OWRewardedAdListener sListener;
    private static volatile boolean sReady;

    private OWRewardedAd() {
    }

    public static void init(OWRewardedAdListener listener) {
        sListener = listener;
        fetch();
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity) {
        final OWRewardedAdListener listener = sListener;
        if (listener == null || !sReady) {
            return;
        }
        sReady = false;
        final String tag = OnewaySdk.sPublishId;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(tag);
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(tag, OnewayAdCloseType.COMPLETED);
                fetch();
            }
        });
    }

    private static void fetch() {
        final OWRewardedAdListener listener = sListener;
        final String publishId = OnewaySdk.sPublishId;
        final boolean fills = Networks.fills(NETWORK, publishId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    sReady = true;
                    listener.onAdReady();
                } else {
                    listener.onSdkError(OnewaySdkError.NO_FILL, "no fill for " + publishId);
                }
            }
        });
    }
}
