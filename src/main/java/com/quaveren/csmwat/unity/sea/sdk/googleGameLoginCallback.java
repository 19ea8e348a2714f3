/*
 * Receives sign-in outcomes: the player id on success, or failure.
 */
package com.quaveren.csmwat.unity.sea.sdk;

public interface googleGameLoginCallback {
    boolean isGoogleLogin = false;

    void onLoginSuccess(String accountId);

    void onLoginFail();
}
