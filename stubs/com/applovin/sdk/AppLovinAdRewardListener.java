// Stand-in for the AppLovin SDK's AppLovinAdRewardListener, a parameter type only (stubs/, not the real SDK).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
