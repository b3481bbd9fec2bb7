// Stand-in for Unity's player (the host engine, not served): the game's current activity, and
// messages to its game objects, written to the log.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /**
     * This stays null unless something assigns it, unlike Unity, where the player sets it.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
