// Stand-in for the AdColony SDK's AdColonyReward (stubs/, not the real SDK).
package com.adcolony.sdk;

/** The reward of a video watched to the end; the stand-in's videos always are. */
public class AdColonyReward {

    AdColonyReward() {
    }

    public boolean success() {
        return true;
    }
}
