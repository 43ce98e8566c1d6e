// Stand-in for the AppLovin SDK's AppLovinAd (stubs/, not the real SDK).
package com.applovin.sdk;

public interface AppLovinAd {

    String getZoneId();
}
