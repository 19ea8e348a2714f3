/*
 * Stand-in for the Facebook Android SDK (com.facebook, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose id and token are made from the request; nothing reaches a network.
 */
package com.facebook;

import android.content.Intent;

/** Forwards activity results to the SDK's dialogs; the stand-in sign-in answers without an activity. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** A dialog's handler for the result of the activity it opened with its request code (the share dialogs). */
    interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    void registerCallback(int requestCode, Callback callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                final java.util.Map<Integer, Callback> callbacks = new java.util.HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    if (callback != null) {
                        callback.onActivityResult(resultCode, data);
                    }
                    return callback != null;
                }

                @Override
                public void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
