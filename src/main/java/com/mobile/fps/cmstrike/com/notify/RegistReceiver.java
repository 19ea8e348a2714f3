/*
 * On each alarm broadcast, reads the game name, the target activity class and the notify id from
 * the intent extras. It builds a PendingIntent that starts that activity in a new task and posts
 * an auto-cancelling notification on the nd_notify channel. The hash of the notify id serves as
 * both the PendingIntent request code and the notification id. A later alarm with the same id
 * therefore replaces the earlier notification and its intent instead of adding another.
 */
package com.mobile.fps.cmstrike.com.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quaveren.mellevo.baseapi.utils.L;

import mellevo.quaveren.com.nd_baseapi.R;

/**
 * Receives the alarms AlarmUtil sets and posts the reminder notification, which opens the
 * activity named in the alarm (object_class).
 */
public class RegistReceiver extends BroadcastReceiver {
    /**
     * The channel id shared by every reminder. On Android 8 and above, a notification whose
     * channel was never created is not shown.
     */
    static final String CHANNEL = "nd_notify";

    @Override
    public void onReceive(Context context, Intent intent) {
        String gameName = intent.getStringExtra(AlarmUtil.INTENT_GAME_NAME);
        String className = intent.getStringExtra(AlarmUtil.INTENT_CLASS);
        String notifyId = intent.getStringExtra(AlarmUtil.INTENT_NOTIFY_ID);
        L.d("notify " + notifyId + " " + gameName);
        try {
            // If no class with this name can be loaded, control ends in the catch below and no
            // notification is posted.
            Intent open = new Intent(context, Class.forName(className));
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // String.valueOf turns a missing id into "null", so every alarm without an id shares
            // one request code and one notification slot. FLAG_UPDATE_CURRENT writes the newest
            // intent into that slot's PendingIntent.
            PendingIntent content = PendingIntent.getActivity(context, String.valueOf(notifyId).hashCode(), open,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not add a second one, so this step
                // can run on every alarm.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getString(R.string.nd_notify_title), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The small icon is the app's own icon. The content text fills the game name and
            // AlarmUtil.NOTIFY_ADVANCE_STRING into nd_notify_content.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getString(R.string.nd_notify_title))
                    .setContentText(context.getString(R.string.nd_notify_content, gameName,
                            AlarmUtil.NOTIFY_ADVANCE_STRING))
                    .setContentIntent(content)
                    .setAutoCancel(true);
            nm.notify(String.valueOf(notifyId).hashCode(), builder.build());
        } catch (ClassNotFoundException e) {
            L.d("notify: no activity " + className);
        }
    }
}
