// Stand-in for the Sigmob SDK's WindAdRequest (stubs/, not the real SDK).
package com.sigmob.windad;

import java.util.Map;

import standin.Networks;

/** One request for a placement; the user id is kept in Networks.USER_IDS. */
public class WindAdRequest {

    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        if (userId != null) {
            Networks.USER_IDS.put("sigmob", userId);
        }
    }

    /** Read by the stand-in's WindRewardedVideoAd. */
    public String getPlacementId() {
        return placementId;
    }
}
