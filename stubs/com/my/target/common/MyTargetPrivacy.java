// Stand-in for the myTarget SDK's MyTargetPrivacy (stubs/, not the real SDK).
package com.my.target.common;

public final class MyTargetPrivacy {

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean consent) {
    }
}
