// Stand-in for the Vungle SDK's PlayAdCallback (stubs/, not the real SDK).
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onError(String placementId, Throwable throwable);
}
