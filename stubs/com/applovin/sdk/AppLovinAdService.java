// Stand-in for the AppLovin SDK's AppLovinAdService (stubs/, not the real SDK).
package com.applovin.sdk;

import standin.Networks;

public final class AppLovinAdService {

    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /** An ad of no zone; it fills unless the SDK key (or "applovin") is refused. */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(sdkKey, null, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, zoneId, listener);
    }

    private void load(String id, final String zoneId, final AppLovinAdLoadListener listener) {
        final boolean fills = Networks.fills("applovin", id);
        Networks.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.adReceived(new AppLovinAd() {
                        @Override
                        public String getZoneId() {
                            return zoneId;
                        }
                    });
                } else {
                    listener.failedToReceiveAd(204); // no fill
                }
            }
        });
    }
}
