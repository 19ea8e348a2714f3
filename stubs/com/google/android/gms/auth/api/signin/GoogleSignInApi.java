/*
 * Stand-in for Google Play services (com.google.android.gms, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose email and auth code are made from the request; nothing reaches a network.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * The sign-in intent carries the requested server client id; its result (the intent handed back) signs in
 * the stand-in user: email and auth code made from that client id. No intent (nothing answered) is a cancel.
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_CLIENT_ID = "serverClientId";

    public Intent getSignInIntent(GoogleApiClient client) {
        String clientId = "";
        for (Object option : client.getOptions()) {
            if (option instanceof GoogleSignInOptions && ((GoogleSignInOptions) option).serverClientId != null) {
                clientId = ((GoogleSignInOptions) option).serverClientId;
            }
        }
        return new Intent(ACTION_SIGN_IN).putExtra(EXTRA_CLIENT_ID, clientId);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_CLIENT_ID)) {
            return new GoogleSignInResult(null, new Status(12501));
        }
        String user = "g" + Integer.toHexString(data.getStringExtra(EXTRA_CLIENT_ID).hashCode());
        return new GoogleSignInResult(new GoogleSignInAccount(user + "@gmail.example", "gcode." + user), new Status(0));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
