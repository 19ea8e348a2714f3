/*
 * Fetches a push token on the IntentService worker thread and publishes it. With a configured
 * sender id, it requests a token from InstanceID, stores it in Constants.deviceToken and in
 * preferences under "DeviceToken", then broadcasts "intecom.vtc.sdk.devicetoken". Without a sender
 * id, it reuses the stored token and broadcasts the same action. An IOException from getToken is
 * only printed and skips the broadcast.
 */
package com.dorbetor.intecom.vtc.global.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;

import java.io.IOException;

public class RegistrationService extends IntentService {

    public RegistrationService() {
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String token = "";
            if (Constants.gcmSenderId != null && !Constants.gcmSenderId.isEmpty()) {
                token = instanceID.getToken(Constants.gcmSenderId,
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                // String.valueOf turns a null token into the text "null" rather than leaving the
                // field null.
                Constants.deviceToken = String.valueOf(token);

                Common.showLog("DEVICE_TOKEN--------- : " + token);
                Common.getPreferenceUtil(this).putString("DeviceToken",
                        String.valueOf(token));
                sendBroadcast(new Intent("intecom.vtc.sdk.devicetoken"));

            } else {
                // Fall back to the token stored from an earlier registration
                if (Common.getPreferenceUtil(this).getString("DeviceToken") != null)
                    Constants.deviceToken = Common.getPreferenceUtil(this).getString(
                            "DeviceToken");
                sendBroadcast(new Intent("intecom.vtc.sdk.devicetoken"));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
