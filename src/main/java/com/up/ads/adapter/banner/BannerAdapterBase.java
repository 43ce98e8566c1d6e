/*
 * Holds the state shared by banner adapters: the requested size (BANNER by default), a loading
 * flag with its start time, the last load time, the config and a click listener. Subclasses call
 * startLoading before starting their SDK request, then set loadTime and clear loading in their
 * callbacks. isLoading and hasLoaded read this state.
 */
package com.up.ads.adapter.banner;

import android.view.View;

import com.up.ads.adapter.display.BannerCallback;
import com.up.ads.adapter.display.BannerClickListener;
import com.up.ads.adapter.format.AdType;
import com.up.ads.adapter.format.AdUnitKey;

public abstract class BannerAdapterBase {

    protected AdType size = AdType.BANNER;
    protected boolean loading;
    protected long loadStartTime;
    protected long loadTime;

    public BannerAdapterBase() {
    }

    public void startLoading() {
        loadStartTime = System.currentTimeMillis();
        loading = true;
    }

    protected BannerClickListener clickListener;
    protected AdUnitKey config;

    public abstract void load(BannerCallback callback);

    public abstract void destroy();

    public abstract View getView();

    public abstract String getPlatformName();

    public void setSize(AdType type) {
        size = type;
    }

    public void stopLoading() {
        loading = false;
    }

    // A load that has been pending for over a minute is treated as finished
    public boolean isLoading() {
        // Example: a load started at time t reads false from t + 60001 ms onward; if startLoading
        // never ran, loadStartTime is 0, the difference is huge and the result is false.
        if (System.currentTimeMillis() - loadStartTime > 60000L) {
            loading = false;
        }
        return loading;
    }

    public AdUnitKey getConfig() {
        return config;
    }

    /**
     * True once any load has succeeded; nothing in these classes resets loadTime to 0, not even
     * destroy.
     */
    public boolean hasLoaded() {
        return loadTime != 0L;
    }

    public void setConfig(AdUnitKey value) {
        config = value;
    }

    public void setClickListener(BannerClickListener value) {
        clickListener = value;
    }

}
