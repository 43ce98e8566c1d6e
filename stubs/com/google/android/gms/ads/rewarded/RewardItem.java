// Stand-in for the Google Mobile Ads SDK's rewarded.RewardItem (stubs/, not the real SDK).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
