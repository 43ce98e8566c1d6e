// Stand-in for the maio SDK's FailNotificationReason (stubs/, not the real SDK).
package jp.maio.sdk.android;

/** Why the stand-in could not make a zone showable. */
public enum FailNotificationReason {
    NO_FILL
}
