/*
 * Stand-in for Google Play services (com.google.android.gms, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose email and auth code are made from the request; nothing reaches a network.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
