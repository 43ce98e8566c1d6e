// Stand-in for the Tencent GDT SDK's ADSize (stubs/, not the real SDK).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
