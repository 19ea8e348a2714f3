package com.quaveren.csmwat.unity.sea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.quaveren.mellevo.baseapi.utils.L;

/**
 * Signs the player in to the games services: builds the GoogleApiClient for the requested clients, connects it on
 * start (when asked to) or on the player's request, and tells its listener on the main thread how sign-in ended.
 */
public class GameHelper {

    public static final int CLIENT_GAMES = 1;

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
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity);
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

    /**
     * While a connection is under way its outcome is reported; a signed-in player is reported at once.
     */
    public void beginUserInitiatedSignIn() {
        if (mConnecting) {
            return;
        }
        if (mGoogleApiClient.isConnected()) {
            notifyListener(true);
        } else {
            connect();
        }
    }

    void connect() {
        log("connecting");
        mConnecting = true;
        mGoogleApiClient.connect();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                notifyListener(mGoogleApiClient.isConnected());
            }
        });
    }

    /**
     * Sign-in here opens no screen of its own, so no answer of the helper's comes back; other screens' answers
     * (achievements, leaderboards, capture) need nothing from it.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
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
