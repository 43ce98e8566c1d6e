package com.up.ads.cache.support.lifecycle;

import android.app.Activity;

import com.up.ads.UPAdsSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows whether the app is in the foreground, from the activities' resume and pause that the
 * SDK's lifecycle watcher passes on after the SDK starts (the app counts as in the foreground
 * until then).
 */
public class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean foreground = true;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public boolean isForeground() {
        return foreground;
    }

    /** An activity of the app was resumed (true) or paused (false). */
    public void setResumed(Activity activity, boolean resumed) {
        foreground = resumed;
        boolean active = resumed && activity == UPAdsSdk.getContext();
        for (AppStateListener listener : listeners) {
            if (listener != null) {
                listener.onStateChanged(resumed, active);
            }
        }
    }
}
