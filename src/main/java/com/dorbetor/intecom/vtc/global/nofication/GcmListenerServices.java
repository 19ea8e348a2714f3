/*
 * Receives push data through the Play Services listener and parses its "message" entry as JSON for
 * PushNotifier.showNotification. Unlike the intent service, it checks neither the message type nor
 * a client id. Send errors and deleted-message notices do nothing, and sent messages are only
 * logged.
 */
package com.dorbetor.intecom.vtc.global.nofication;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.dorbetor.intecom.vtc.global.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmListenerServices extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String msg = data.getString("message");

        Common.showLog("GCM onMessageReceived -------- : " + from + " --------- : " + msg);
        // An empty message, a missing one or the literal "null" is skipped, and a JSON parse
        // failure is only printed.
        if (msg != null && !msg.equals("") && !msg.equals("null")) {

            try {
                JSONObject json = new JSONObject(msg);
                Context context = getApplicationContext();

                PushNotifier.showNotification(context,json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSendError(String msgId, String error) {

    }

    @Override
    public void onMessageSent(String msgId) {
        Common.showLog("GCM: onMessageSent -------- : " + msgId);
    }

    @Override
    public void onDeletedMessages() {

    }
}
