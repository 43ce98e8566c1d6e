// Stand-in for the Facebook bidding kit's FBAdBidResponse (stubs/, not the real SDK).
package com.facebook.bidding;

public final class FBAdBidResponse {

    /** The price every successful bid carries; a test may set it before the bid is requested. */
    public static volatile double PRICE = 1.0;

    private final boolean success;
    private final double price;
    private final String placementId;
    private final String payload;

    FBAdBidResponse(boolean success, double price, String placementId, String payload) {
        this.success = success;
        this.price = success ? price : 0;
        this.placementId = placementId;
        this.payload = payload;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
