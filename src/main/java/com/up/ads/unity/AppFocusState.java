package com.up.ads.unity;

/**
 * Whether the game is in focus, as the game last told the bridge.
 */
public class AppFocusState {

    public static boolean isAppFocus = true;
}
