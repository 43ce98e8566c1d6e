// Stand-in for the nend SDK's NendAdRewardedVideo (stubs/, not the real SDK).
package net.nend.android;

import android.app.Activity;
import android.content.Context;

import standin.Networks;

public class NendAdRewardedVideo extends NendAdVideo {

    private static final String NETWORK = "nend";
    /**
     * Every failed load reports this one code whatever the cause, while the real SDK passes the
     * code of the actual failure.
     */
    private static final int NO_AD = 204;

    private final int spotId;
    private final String apiKey;
    private volatile NendAdRewardedListener listener;
    private volatile boolean loaded;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fills = spotId > 0 && Networks.fills(NETWORK, apiKey)
                && Networks.fills(NETWORK, String.valueOf(spotId));
        Networks.post(new Runnable() {
            @Override
            public void run() {
                loaded = fills;
                NendAdRewardedListener l = listener;
                if (l == null) {
                    return;
                }
                if (fills) {
                    l.onLoaded(NendAdRewardedVideo.this);
                } else {
                    l.onFailedToLoad(NendAdRewardedVideo.this, NO_AD);
                }
            }
        });
    }

    /** True from a successful load until the video is shown or released. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Plays a loaded video: shown, started, completed, rewarded, closed; else failed to play. */
    public void showAd(Activity activity) {
        final boolean ready = loaded;
        loaded = false;
        Networks.post(new Runnable() {
            @Override
            public void run() {
                NendAdRewardedListener l = listener;
                if (l == null) {
                    return;
                }
                if (!ready) {
                    l.onFailedToPlay(NendAdRewardedVideo.this);
                    return;
                }
                l.onShown(NendAdRewardedVideo.this);
                l.onStarted(NendAdRewardedVideo.this);
            }
        });
        if (!ready) {
            return;
        }
        // A loaded video always plays to the end here, so every show completes and rewards, while
        // the real SDK reports what the user actually watched.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                NendAdRewardedListener l = listener;
                if (l != null) {
                    l.onCompleted(NendAdRewardedVideo.this);
                    l.onRewarded(NendAdRewardedVideo.this, new NendAdRewardItem());
                }
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                NendAdRewardedListener l = listener;
                if (l != null) {
                    l.onClosed(NendAdRewardedVideo.this);
                }
            }
        });
    }

    public void releaseAd() {
        loaded = false;
        listener = null;
    }
}
