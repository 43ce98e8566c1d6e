// Stand-in for the myTarget SDK's MyTargetPrivacy (stubs/, not the real SDK).
package com.my.target.common;

/** Keeps the user's consent as set; the stand-in reads it nowhere. */
public final class MyTargetPrivacy {

    private static volatile boolean sUserConsent;

    private MyTargetPrivacy() {
    }

    public static void setUserConsent(boolean userConsent) {
        sUserConsent = userConsent;
    }
}
