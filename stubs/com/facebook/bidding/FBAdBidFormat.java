// Stand-in for the Facebook bidding kit's FBAdBidFormat (stubs/, not the real SDK).
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
