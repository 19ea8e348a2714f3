/*
 * Starts RegistrationService whenever Play services reports a token refresh, so a new token is
 * fetched, stored and broadcast.
 */
package com.dorbetor.intecom.vtc.global.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class VtcInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationService.class);
        startService(intent);
    }
}
