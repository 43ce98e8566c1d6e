package com.up.ads.availability;

import com.up.ads.UPAdsSdk;
import com.up.channel.Util;

/**
 * The one gate every adapter's isReady() passes: an ad is shown only once the SDK is started and
 * the device is online.
 */
public class AdAvailability {

    public static boolean isAvailable() {
        return UPAdsSdk.getContext() != null && Util.isNetworkAvailable(UPAdsSdk.getContext());
    }
}
