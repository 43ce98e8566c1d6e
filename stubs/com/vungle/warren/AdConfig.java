// Stand-in for the Vungle SDK's AdConfig (stubs/, not the real SDK).
package com.vungle.warren;

/** Play settings; the adapter sets none, and the stand-in reads none. */
public class AdConfig {

    public AdConfig() {
    }
}
