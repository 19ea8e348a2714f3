/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose id and token are made from the request; nothing reaches a network.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /** The app id given by setApplicationId, or the package name before one is given. */
    public static String getApplicationId() {
        return applicationId != null ? applicationId
                : applicationContext != null ? applicationContext.getPackageName() : "app";
    }
}
