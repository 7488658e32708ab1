// Stand-in for the Unity engine's player: logs and keeps each message the Java side sends to the game.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent, as "object.method(arg)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<String>();

    /**
     * Only logs and records here; in Unity this calls the method on the named game object.
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String message = gameObject + "." + method + "(" + arg + ")";
        Log.i("Unity", "UnitySendMessage " + message);
        sentMessages.add(message);
    }
}
