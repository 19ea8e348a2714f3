package com.quaveren.csmwat.unity.sea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.quaveren.mellevo.baseapi.utils.L;

/**
 * Signs the player in to the games services: builds the GoogleApiClient for the requested clients, connects it on
 * start (when asked to) or on the player's request, and tells its listener how sign-in ended.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final int CLIENT_GAMES = 1;

    /**
     * Request code of the sign-in screen; its answer comes back through onActivityResult.
     */
    public static final int RC_RESOLVE = 9001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    Activity mActivity;
    int mRequestedClients;
    GoogleApiClient mGoogleApiClient;
    GameHelperListener mListener;
    boolean mConnectOnStart = true;
    boolean mConnecting = false;
    boolean mDebugLog = false;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        if ((mRequestedClients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        mGoogleApiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity act) {
        mActivity = act;
        if (mConnectOnStart) {
            connect();
        }
    }

    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            notifyListener(true);
        } else if (!mConnecting) {
            connect();
        }
    }

    void connect() {
        log("connecting");
        mConnecting = true;
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            connect();
        } else {
            notifyListener(false);
        }
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void signOut() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        mConnecting = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mConnecting = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mConnecting = false;
        notifyListener(false);
    }

    void notifyListener(boolean success) {
        log("sign-in " + (success ? "succeeded" : "failed"));
        if (mListener != null) {
            if (success) {
                mListener.onSignInSucceeded();
            } else {
                mListener.onSignInFailed();
            }
        }
    }

    void log(String message) {
        if (mDebugLog) {
            L.d("GameHelper: " + message);
        }
    }
}
