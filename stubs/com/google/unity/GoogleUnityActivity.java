/*
 * Stand-in for the Google plug-in's Unity host activity (not the plug-in): the stand-in
 * UnityPlayerActivity with getUnityPlayer().
 */
package com.google.unity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class GoogleUnityActivity extends UnityPlayerActivity {
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }
}
