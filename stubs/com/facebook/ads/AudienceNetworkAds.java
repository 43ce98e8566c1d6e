// Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds (stubs/, not the real SDK).
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
