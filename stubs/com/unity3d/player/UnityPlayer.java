/*
 * Stand-in for the Unity engine's player (not the engine): a plain View that runs no game.
 * UnitySendMessage prints one line "Unity <object>.<method>(<message>)" and keeps it in MESSAGES,
 * so tests and the start can read what the app sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String object, String method, String message) {
        String line = "Unity " + object + "." + method + "(" + message + ")";
        System.out.println(line);
        MESSAGES.add(line);
    }
}
