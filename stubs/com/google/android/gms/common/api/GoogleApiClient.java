/*
 * Stand-in for Google Play services (com.google.android.gms, not the real library): only the members this project calls.
 * Sign-in signs in one stand-in user whose email and auth code are made from the request; nothing reaches a network.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Connects at once: Play services are always there in the stand-in. */
public class GoogleApiClient {
    public static final int SIGN_IN_MODE_REQUIRED = 1;
    public static final int SIGN_IN_MODE_OPTIONAL = 2;
    private final Context context;
    private final List<Object> options;
    private boolean connected;

    private GoogleApiClient(Context context, List<Object> options) {
        this.context = context;
        this.options = options;
    }

    public void connect(int signInMode) {
        connected = true;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /** The options given with addApi (e.g. the sign-in options). */
    public List<Object> getOptions() {
        return options;
    }

    public static final class Builder {
        private final Context context;
        private final List<Object> options = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.add(apiOptions);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, options);
        }
    }
}
