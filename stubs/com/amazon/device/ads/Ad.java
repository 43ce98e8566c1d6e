// Stand-in for the Amazon Mobile Ads SDK's Ad (stubs/, not the real SDK).
package com.amazon.device.ads;

public interface Ad {
}
