package com.up.ads.click;

/**
 * Tells a click on an ad whose network reports none: while a listener is registered, the player
 * leaving the app (the ad opened its target) counts as a click.
 */
public class AdClickerHelper {

    public interface AdClickListener {
        void onClick(long clickTime);
    }

    private static AdClickListener sListener;

    public static synchronized void register(AdClickListener listener) {
        sListener = listener;
    }

    public static synchronized void reset() {
        sListener = null;
    }

    /** Called when the app's last visible activity stops; a registered listener hears it once. */
    public static void onAppLeft() {
        AdClickListener listener;
        synchronized (AdClickerHelper.class) {
            listener = sListener;
            sListener = null;
        }
        if (listener != null) {
            listener.onClick(System.currentTimeMillis());
        }
    }
}
