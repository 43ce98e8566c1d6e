// Stand-in for the nend SDK's NendAdRewardItem (stubs/, not the real SDK).
package net.nend.android;

public class NendAdRewardItem {
}
