// Stand-in for the Sigmob SDK's WindRewardedVideoAd (stubs/, not the real SDK).
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import standin.Networks;

/**
 * The one rewarded-video object of the process, ready per placement. Callbacks go to the listener
 * set when they are delivered.
 */
public class WindRewardedVideoAd {

    private static final String NETWORK = "sigmob";

    private static WindRewardedVideoAd sInstance;

    private final Set<String> ready = new CopyOnWriteArraySet<>();
    private volatile WindRewardedVideoAdListener listener;

    private WindRewardedVideoAd() {
    }

    public static synchronized WindRewardedVideoAd sharedInstance() {
        if (sInstance == null) {
            sInstance = new WindRewardedVideoAd();
        }
        return sInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String placementId) {
        return placementId != null && ready.contains(placementId);
    }

    public void loadAd(WindAdRequest request) {
        final String placementId = request.getPlacementId();
        final boolean fills = Networks.fills(NETWORK, placementId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                WindRewardedVideoAdListener l = listener;
                if (fills) {
                    ready.add(placementId);
                    if (l != null) {
                        l.onVideoAdLoadReceived(placementId);
                        l.onVideoAdLoadSuccess(placementId);
                    }
                } else if (l != null) {
                    l.onVideoAdLoadError(WindAdError.NO_FILL, placementId);
                }
            }
        });
    }

    public void show(Activity activity, WindAdRequest request) {
        final String placementId = request.getPlacementId();
        if (placementId == null || !ready.remove(placementId)) {
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    WindRewardedVideoAdListener l = listener;
                    if (l != null) {
                        l.onVideoAdPlayError(WindAdError.NOT_READY, placementId);
                    }
                }
            });
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                WindRewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onVideoAdPlayStart(placementId);
                }
            }
        });
        // The close follows the play start at once in this stub, with no playback or click, while
        // Sigmob reports onVideoAdClosed only when the user closes the video.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                WindRewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onVideoAdClosed(new WindRewardInfo(), placementId);
                }
            }
        });
    }
}
