// Stand-in for the Mintegral SDK's MTGRewardVideoHandler (stubs/, not the real SDK).
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.function.Consumer;

import standin.Networks;

/**
 * Loads and shows rewarded videos of one unit. Callbacks go to the listener set when they are
 * delivered, so a listener set to null hears nothing more.
 */
public class MTGRewardVideoHandler {

    private static final String NETWORK = "mintegral";
    private static final float REWARD_AMOUNT = 1f;

    private final String unitId;
    private volatile RewardVideoListener listener;
    private volatile boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        if (Networks.fills(NETWORK, unitId)) {
            Networks.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    RewardVideoListener l = listener;
                    if (l != null) {
                        l.onLoadSuccess(unitId);
                        l.onVideoLoadSuccess(unitId);
                    }
                }
            });
        } else {
            tellListener(l -> l.onVideoLoadFail("no fill for unit " + unitId));
        }
    }

    public void show(String rewardId, String userId) {
        if (userId != null) {
            Networks.USER_IDS.put(NETWORK, userId);
        }
        if (!ready) {
            tellListener(l -> l.onShowFail("no video ready for unit " + unitId));
            return;
        }
        ready = false;
        tellListener(RewardVideoListener::onAdShow);
        tellListener(l -> l.onAdClose(true, rewardId, REWARD_AMOUNT));
    }

    /** Posts this call to the listener of that moment, if any. */
    private void tellListener(final Consumer<RewardVideoListener> call) {
        Networks.post(new Runnable() {
            @Override
            public void run() {
                RewardVideoListener l = listener;
                if (l != null) {
                    call.accept(l);
                }
            }
        });
    }
}
