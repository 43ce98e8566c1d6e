// Stand-in for the Baidu ads SDK's XAdManager (stubs/, not the real SDK).
package com.baidu.mobad.video;

import android.content.Context;

public final class XAdManager {

    private static XAdManager sInstance;

    private volatile String appSid;

    private XAdManager() {
    }

    public static synchronized XAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XAdManager();
        }
        return sInstance;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }
}
