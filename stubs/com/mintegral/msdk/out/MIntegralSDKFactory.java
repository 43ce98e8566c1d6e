// Stand-in for the Mintegral SDK's MIntegralSDKFactory (stubs/, not the real SDK).
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

/** Hands out the one SDK entry of the process. */
public final class MIntegralSDKFactory {

    private static MIntegralSDK sSdk;

    private MIntegralSDKFactory() {
    }

    public static synchronized MIntegralSDK getMIntegralSDK() {
        if (sSdk == null) {
            sSdk = new MIntegralSDK();
        }
        return sSdk;
    }
}
