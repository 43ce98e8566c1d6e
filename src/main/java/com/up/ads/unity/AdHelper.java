package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.adapter.AdapterListener;
import com.up.ads.loader.AdLoadCallback;
import com.up.ads.strings.AdKeys;
import com.up.ads.util.AdExecutors.EventTracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the format helpers share: the game's activity and callback, the load watches the game asked
 * for, and the ad events turned into messages named by the format's prefix (prefix + "didload", ...).
 */
abstract class AdHelper {
    protected Activity activity;
    private PolyProxyCallback callback;
    private final String prefix;
    private final Set<String> watching = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    AdHelper(String prefix) {
        this.prefix = prefix;
    }

    /** A new start forgets the watches of the old one. */
    public void init(Activity activity) {
        this.activity = activity;
        watching.clear();
    }

    public void setCallback(PolyProxyCallback callback) {
        this.callback = callback;
    }

    /** Loads the ad of that id and tells the game once it is loaded, or not. */
    protected abstract void load(String adId, AdLoadCallback<String> loadCallback);

    protected void send(String event, String message, String adId) {
        if (callback != null) {
            callback.invokeUnitySendMessage(prefix + event, message, adId);
        }
    }

    protected void track(String event, String adId, String adsType) {
        Map<String, String> params = new HashMap<>();
        params.put(AdKeys.PLACEMENT, adId);
        if (adsType != null) {
            params.put("ads_type", adsType);
        }
        EventTracker.getInstance().setEventName(prefix + event).setParams(params).send();
    }

    /** Starts a load watch for the ad id unless one runs: the game hears "didload" or "didloadfail". */
    protected void watch(final String adId) {
        if (adId == null || !watching.add(adId)) {
            return;
        }
        load(adId, new AdLoadCallback<String>() {
            @Override
            public void onLoaded(String unit) {
                watching.remove(adId);
                send("didload", "loaded", adId);
            }

            @Override
            public void onLoadFailed(String unit, String message) {
                watching.remove(adId);
                send("didloadfail", message, adId);
            }

            @Override
            public void onPriceReady(String unit, double price) {
            }
        });
    }

    /** Turns a shown ad's events into messages; a close starts the watch of watchId, if any. */
    protected AdapterListener showListener(final String adId, final String watchId) {
        return new AdapterListener() {
            @Override
            public void onAdOpened() {
                send("didshow", "shown", adId);
            }

            @Override
            public void onAdClicked() {
                send("didclick", "clicked", adId);
            }

            @Override
            public void onAdClosed() {
                send("didclose", "closed", adId);
                watch(watchId);
            }

            @Override
            public void onRewarded() {
                send("didgiven", "rewarded", adId);
            }

            @Override
            public void onAdShowFailed(String message) {
                send("didfail", message, adId);
            }
        };
    }
}
