package com.up.ads.unity;

/**
 * Delivers one message to the game: the function name the game dispatches on, its message, and
 * the ad id (placement) it concerns.
 */
public interface PolyProxyCallback {

    void invokeUnitySendMessage(String name, String message, String adId);
}
