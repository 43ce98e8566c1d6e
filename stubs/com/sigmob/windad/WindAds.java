// Stand-in for the Sigmob SDK's WindAds (stubs/, not the real SDK).
package com.sigmob.windad;

import android.app.Activity;

/** The SDK entry: started once per process with the app's options. */
public class WindAds {

    public static volatile boolean isInited;

    private static WindAds sAds;

    private WindAdOptions options;

    private WindAds() {
    }

    public static synchronized WindAds sharedAds() {
        if (sAds == null) {
            sAds = new WindAds();
        }
        return sAds;
    }

    public void startWithOptions(Activity activity, WindAdOptions options) {
        this.options = options;
        isInited = true;
    }
}
