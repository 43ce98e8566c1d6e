// Stand-in for the Facebook Audience Network SDK's Ad (stubs/, not the real SDK).
package com.facebook.ads;

public interface Ad {
}
