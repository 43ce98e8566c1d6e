package com.up.ads.unity;

/**
 * PLACEHOLDER for compiling this worktree: the bridge's callback to the game (written by the
 * bridge developer in another worktree).
 */
public interface PolyProxyCallback {
    void invokeUnitySendMessage(String name, String message, String adId);
}
