package com.up.ads;

import com.up.ads.adapter.format.AdType;
import com.up.ads.loader.AdLoadCallback;

/**
 * One ad network's interstitial or reward video unit, as the mediation loads and shows it.
 */
public interface AdAdapter {

    /** The adapter name, as the settings and AdUnitKey.getKey() use it. */
    String getType();

    AdType getAdType();

    boolean isReady();

    void load(AdLoadCallback callback);

    void show();

    void destroy();

    void recycleForPreload();

    void restoreForPreload();
}
