// Stand-in for the Oneway SDK's OnewaySdkError (stubs/, not the real SDK).
package mobi.oneway.sdk;

/** Why the SDK could not get an ad. */
public enum OnewaySdkError {
    NO_FILL
}
