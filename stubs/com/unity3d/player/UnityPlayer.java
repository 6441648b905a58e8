// Stand-in for the Unity engine's UnityPlayer: it runs no game. It holds the current activity and
// records and prints each message that the plug-ins send to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent to Unity, as "object.method(message)", in the order sent. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        sentMessages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
