/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine is the host, not rebuilt here),
 * written from this project's calls. Keeps each message Unity would receive in sentMessages and prints it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** The activity the Unity game runs in; the host (a run or test) sets it. */
    public static Activity currentActivity;

    /** Every message sent so far, in order, as {object, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String object, String method, String message) {
        sentMessages.add(new String[]{object, method, message});
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}
