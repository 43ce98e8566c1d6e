// Stand-in for the AdColony SDK's AdColonyZone (stubs/, not the real SDK).
package com.adcolony.sdk;

/** The zone a request was not filled for. */
public class AdColonyZone {

    AdColonyZone() {
    }
}
