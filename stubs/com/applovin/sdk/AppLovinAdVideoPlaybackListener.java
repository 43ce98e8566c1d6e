// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener (stubs/, not the real SDK).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
