package com.up.ads.preload;

import android.content.Context;

import com.up.ads.adapter.AdAdapterBase;
import com.up.ads.preload.request.AdRequest2;

import java.util.HashSet;

/**
 * How the units of one request are preloaded and which ready one is shown.
 */
public interface PreloadStrategy {

    void setRequest(AdRequest2 request);

    /** Preloads the request's units after its delay. */
    void loadAdapters(Context context);

    /** Loads the request's units now. */
    void load(Context context);

    /** The adapter names of the request's units that are loaded and ready. */
    HashSet getReadyPlacements();

    /** The best ready adapter, or null; autoLoad starts loading the next ones. */
    AdAdapterBase getAdapter(Context context, String placementId, boolean autoLoad);

    /** Called once a shown adapter is done with, so its unit loads anew. */
    void onAdapterReleased(AdAdapterBase adAdapter, String adapterId);
}
