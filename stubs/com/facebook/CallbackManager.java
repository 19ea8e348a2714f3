/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose id and token are made from the request; nothing reaches a network.
 */
package com.facebook;

import android.content.Intent;

/** Forwards activity results to the SDK's dialogs; the stand-in sign-in answers without an activity. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
