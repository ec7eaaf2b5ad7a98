// Stand-in for Unity's player (com.unity3d.player), which is not served anywhere: it hands a
// message for the game to the log, one line under the tag "Unity", in place of the engine.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
