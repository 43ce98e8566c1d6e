// Stand-in for the Unity engine's player (stubs/, not part of the SDK): keeps what the game receives.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message the game received, as "object.function(message)". */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String function, String message) {
        String line = gameObject + "." + function + "(" + message + ")";
        System.out.println("Unity game received: " + line);
        received.add(line);
    }
}
