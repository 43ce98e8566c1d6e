// Stand-in for the Chartboost SDK's CBError (stubs/, not the real SDK).
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    /** Why a cache failed; the stand-in only ever answers that no ad was found. */
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
