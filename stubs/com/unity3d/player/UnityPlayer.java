/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt here). There is no game to deliver
 * a message to: each message is written as one log line (tag "Unity") with its three values, so that a
 * run can read what the game would receive. Not part of the plug-in jar.
 */
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {

    public static final String LOG_TAG = "Unity";

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + "." + method + "(\"" + message + "\")");
    }
}
