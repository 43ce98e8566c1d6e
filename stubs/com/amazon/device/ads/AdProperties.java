// Stand-in for the Amazon Mobile Ads SDK's AdProperties (stubs/, not the real SDK).
package com.amazon.device.ads;

public final class AdProperties {

    AdProperties() {
    }
}
