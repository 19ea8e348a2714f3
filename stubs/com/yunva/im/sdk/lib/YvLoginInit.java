/*
 * Stand-in for the voice-chat SDK's start-up class (com.yunva.im.sdk.lib.YvLoginInit), which no registry serves.
 * Not the SDK: it checks and keeps the application and app id it is given and logs the start; no voice service runs.
 */
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

public class YvLoginInit {
    public static Application application;
    public static String appId;

    public static void initApplicationOnCreate(Application app, String appid) {
        if (app == null || appid == null || appid.isEmpty()) {
            throw new IllegalArgumentException("voice SDK needs an application and an app id");
        }
        application = app;
        appId = appid;
        Log.d("YvLoginInit", "voice SDK started for app id " + appid);
    }
}
