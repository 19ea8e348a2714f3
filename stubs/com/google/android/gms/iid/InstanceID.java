/*
 * Stand-in for Google Play services push (com.google.android.gms gcm/iid, not the real library): only the members
 * this project calls. A token is made from the sender id; a message is delivered by the host calling the listener.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** A token for this app and sender: the same for the same pair. */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        return scope.toLowerCase() + ":" + authorizedEntity + ":" + Integer.toHexString(context.getPackageName().hashCode());
    }
}
