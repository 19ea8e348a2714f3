/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer, not the real library): logs each event it gets and keeps it in
 * events once tracking has started; nothing is sent anywhere.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    /** "name {values}" of every event tracked. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private String devKey;
    private String androidId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCollectAndroidID(boolean collect) {
        if (!collect) {
            androidId = null;
        }
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        Log.i("AppsFlyerLib", "startTracking " + application.getPackageName() + " android id " + androidId);
    }

    public void setDebugLog(boolean debug) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + eventValues;
        if (devKey != null) {
            events.add(event);
        }
        Log.i("AppsFlyerLib", (devKey == null ? "not started, dropped: " : "") + event);
    }
}
