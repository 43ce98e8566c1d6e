// Stand-in for the ironSource SDK's Placement (stubs/, not the real SDK).
package com.ironsource.mediationsdk.model;

public class Placement {
}
