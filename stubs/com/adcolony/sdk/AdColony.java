// Stand-in for the AdColony SDK's AdColony (stubs/, not the real SDK).
package com.adcolony.sdk;

import android.content.Context;

import standin.Networks;

public final class AdColony {

    private static volatile String sAppId;
    static volatile AdColonyRewardListener sRewardListener;

    private AdColony() {
    }

    /** True when an app id is given; requests are filled only after that. */
    public static boolean configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        sAppId = appId;
        return true;
    }

    /** The one listener that hears the reward of every shown ad. */
    public static void setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener,
            AdColonyAdOptions options) {
        final boolean fills = Networks.fills("adcolony", sAppId) && Networks.fills("adcolony", zoneId);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
    }
}
