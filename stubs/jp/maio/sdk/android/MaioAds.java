// Stand-in for the maio SDK's MaioAds (stubs/, not the real SDK).
package jp.maio.sdk.android;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

/**
 * Init is the only load: a media id that fills makes every zone of it showable (a zone the test
 * refused excepted), reported as onChangedCanShow(mediaId, true). A shown zone cannot show again
 * until it has closed, when the stand-in fetches its next ad and reports the zone showable again.
 */
public final class MaioAds {

    private static final String NETWORK = "maio";
    private static final int DURATION = 30;

    private static volatile MaioAdsListener sListener;
    private static volatile String sMediaId;
    private static final Set<String> SHOWING = new CopyOnWriteArraySet<>();

    private MaioAds() {
    }

    public static void init(Activity activity, final String mediaId, final MaioAdsListener listener) {
        sListener = listener;
        if (Networks.fills(NETWORK, mediaId)) {
            sMediaId = mediaId;
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                    listener.onChangedCanShow(mediaId, true);
                }
            });
        } else {
            sMediaId = null;
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(FailNotificationReason.NO_FILL, mediaId);
                }
            });
        }
    }

    public static boolean canShow(String zone) {
        return sMediaId != null && Networks.fills(NETWORK, zone) && !SHOWING.contains(zone);
    }

    public static void show(final String zone) {
        final MaioAdsListener listener = sListener;
        if (listener == null || !canShow(zone)) {
            return;
        }
        SHOWING.add(zone);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpenAd(zone);
                listener.onStartedAd(zone);
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinishedAd(DURATION, false, DURATION, zone);
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosedAd(zone);
                SHOWING.remove(zone);
                if (canShow(zone)) {
                    listener.onChangedCanShow(zone, true);
                }
            }
        });
    }

    /** Raises a click on the zone, as a person tapping the ad would. */
    public static void performClick(final String zone) {
        final MaioAdsListener listener = sListener;
        if (listener == null) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onClickedAd(zone);
            }
        });
    }
}
