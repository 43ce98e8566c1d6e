// Stand-in for the Oneway SDK's OnewayAdCloseType (stubs/, not the real SDK).
package mobi.oneway.sdk;

/** How a video ended when it closed. */
public enum OnewayAdCloseType {
    COMPLETED
}
