// Stand-in for the Sigmob SDK's WindAdRequest (stubs/, not the real SDK).
package com.sigmob.windad;

import java.util.Map;

/** One request for a placement. */
public class WindAdRequest {

    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    /** Read by the stand-in's WindRewardedVideoAd. */
    public String getPlacementId() {
        return placementId;
    }
}
