// Stand-in for the Tencent GDT SDK's RewardVideoAD (stubs/, not the real SDK).
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import standin.Networks;

public class RewardVideoAD {

    private static final String NETWORK = "gdt";
    private static final int NO_AD = 5004;
    /** How long a loaded video may be shown, counted in SystemClock.elapsedRealtime(). */
    private static final long VALID_FOR_MS = 30 * 60 * 1000L;

    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private volatile boolean loaded;
    private volatile boolean shown;
    private volatile long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final boolean fills = Networks.fills(NETWORK, appId) && Networks.fills(NETWORK, posId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (!fills) {
                    if (listener != null) {
                        listener.onError(new AdError(NO_AD, "no ad"));
                    }
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_FOR_MS;
                if (listener != null) {
                    listener.onADLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** elapsedRealtime() after which the loaded video may no longer be shown; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** Plays a loaded video once: show, expose, complete, reward, close. */
    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        if (listener == null) {
            return;
        }
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
            }
        });
        // Completion, reward and close follow the show at once in this stub, with no playback,
        // while the GDT rewarded video reports them as the user watches and then closes it.
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        });
        Networks.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
    }
}
