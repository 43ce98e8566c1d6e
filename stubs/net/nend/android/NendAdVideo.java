// Stand-in for the nend SDK's NendAdVideo (stubs/, not the real SDK).
package net.nend.android;

public abstract class NendAdVideo {
}
