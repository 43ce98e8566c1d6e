// Stand-in for the Vungle SDK's InitCallback (stubs/, not the real SDK).
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
