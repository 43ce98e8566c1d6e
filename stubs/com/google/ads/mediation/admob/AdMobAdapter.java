// Stand-in for the Google Mobile Ads SDK's AdMobAdapter, used only as an extras key (stubs/, not the real SDK).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
