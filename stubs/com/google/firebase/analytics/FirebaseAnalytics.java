/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics, not the real library): logs each event it gets
 * and keeps it in events; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    /** "name {params}" of every event logged while collection was enabled. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    private boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            String event = name + " " + params;
            events.add(event);
            Log.i("FirebaseAnalytics", event);
        }
    }
}
