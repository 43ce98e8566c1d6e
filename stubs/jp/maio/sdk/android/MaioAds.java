// Stand-in for the maio SDK's MaioAds (stubs/, not the real SDK).
package jp.maio.sdk.android;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

/**
 * Init is the only load: a media id that fills makes each of its zones in ZONES showable (a zone
 * the test refused excepted), reported as onChangedCanShow(zone, true), else onFailed(NO_FILL, zone).
 * A shown zone cannot show again until it has closed, when the stand-in fetches its next ad and
 * reports the zone showable again.
 */
public final class MaioAds {

    /**
     * Stand-in for the media's zones as its dashboard lists them (the real SDK learns them from its
     * server): a test adds the zone ids that init then loads.
     */
    public static final Set<String> ZONES = new CopyOnWriteArraySet<>();

    private static final String NETWORK = "maio";
    private static final int DURATION = 30;

    private static volatile MaioAdsListener sListener;
    private static volatile String sMediaId;
    private static final Set<String> SHOWING = new CopyOnWriteArraySet<>();

    private MaioAds() {
    }

    public static void init(Activity activity, String mediaId, final MaioAdsListener listener) {
        sListener = listener;
        sMediaId = Networks.fills(NETWORK, mediaId) ? mediaId : null;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
                for (String zone : ZONES) {
                    if (canShow(zone)) {
                        listener.onChangedCanShow(zone, true);
                    } else {
                        listener.onFailed(FailNotificationReason.NO_FILL, zone);
                    }
                }
            }
        });
    }

    public static boolean canShow(String zone) {
        return sMediaId != null && ZONES.contains(zone) && Networks.fills(NETWORK, zone) && !SHOWING.contains(zone);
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
}
