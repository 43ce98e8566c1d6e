// Stand-in for the AppLovin SDK's AppLovinSdkSettings (stubs/, not the real SDK).
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    public AppLovinSdkSettings() {
    }
}
