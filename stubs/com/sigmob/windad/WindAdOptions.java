// Stand-in for the Sigmob SDK's WindAdOptions (stubs/, not the real SDK).
package com.sigmob.windad;

/** The app's credentials for starting the SDK. */
public class WindAdOptions {

    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
