// Stand-in for the Facebook bidding kit's FBAdBidRequest (stubs/, not the real SDK).
package com.facebook.bidding;

import android.content.Context;

import standin.Networks;

public final class FBAdBidRequest {

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String placementId;
    private final FBAdBidFormat format;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        return this;
    }

    /** Answers on the main looper: a bid at FBAdBidResponse.PRICE, or no bid when the placement is refused. */
    public void getFBBid(final BidResponseCallback callback) {
        final boolean bids = Networks.fills("facebook", placementId);
        final String payload = bids ? format + ":" + placementId : null;
        final FBAdBidResponse response = new FBAdBidResponse(bids, FBAdBidResponse.PRICE, placementId, payload);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handleBidResponse(response);
                }
            }
        });
    }
}
