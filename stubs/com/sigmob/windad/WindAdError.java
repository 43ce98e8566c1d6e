// Stand-in for the Sigmob SDK's WindAdError (stubs/, not the real SDK).
package com.sigmob.windad;

/** Why a load or a play did not happen. */
public enum WindAdError {
    NO_FILL,
    NOT_READY
}
