/*
 * Receives a wakeful intent carrying a push message and passes its JSON "message" extra to
 * PushNotifier.showNotification. It does this only for ordinary messages that carry extras and a
 * client id. Every non-null intent ends with GcmReceiver.completeWakefulIntent, even when the
 * payload is dropped or is not valid JSON.
 */
package com.dorbetor.intecom.vtc.global.nofication;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.service.GcmReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("RegistrationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String msg = intent.getStringExtra("message");
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            // Only the plain message type goes on. Send errors, deleted-message notices and any
            // other type skip straight to completing the intent.
            if (!extras.isEmpty() && !GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
                    && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                    && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Common.showLog("onHandleIntent: " + msg);
                // A missing message is skipped, and so is an empty one or the literal text "null".
                if (msg != null && !msg.equals("") && !msg.equals("null")) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        String clientId = json.optString("clientId");
                        // Only messages carrying a client id are shown
                        if (clientId != null && !clientId.equals("") && !clientId.equals("null")) {
                            Context context = getApplicationContext();
                            PushNotifier.showNotification(context,json);
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, and completion below still runs.
                        e.printStackTrace();
                    }
                }
            }
            GcmReceiver.completeWakefulIntent(intent);
        }
    }
}
