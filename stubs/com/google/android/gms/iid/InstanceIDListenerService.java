/*
 * Stand-in for Google Play services push (com.google.android.gms gcm/iid, not the real library): only the members
 * this project calls. A token is made from the sender id; a message is delivered by the host calling the listener.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
