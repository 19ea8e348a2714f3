/*
 * Schedules and cancels one wake-up alarm per play/game pair, each of which broadcasts to a
 * receiver class that is loaded by name. registNotify builds an intent whose action is ACTION plus
 * the "playid|gameid" id and which carries the game name, class name, game id and notify id as
 * extras. The alarm fires NOTIFY_ADVANCE minutes before goalTime, and nothing is scheduled if that
 * moment has already passed. unregistNotify rebuilds the same component and action so its
 * PendingIntent matches the registered one and can be cancelled. Both methods share the lazily
 * loaded notifyClass.
 */
package com.mobile.fps.cmstrike.com.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quaveren.mellevo.baseapi.utils.L;

import java.util.Calendar;

public class AlarmUtil {

    /**
     * Resolved by name on the first register or unregister call, then reused by both.
     */
    public static Class<?> notifyClass = null;

    public static String INTENT_GAME_NAME = "game_name";
    public static String INTENT_NOTIFY_ID = "notify_id";
    public static String INTENT_GAME_ID = "game_id";

    public static String INTENT_CLASS = "object_class";

    /**
     * Negative, so getTime moves the alarm earlier than goalTime; NOTIFY_ADVANCE_STRING holds the
     * same amount as text and is not read here.
     */
    public static int NOTIFY_ADVANCE = -5; //提前5分钟
    public static String NOTIFY_ADVANCE_STRING = "5"; //提前5分钟
    static String ACTION = "nd_intent_notify_";

    public static void registNotify(Context context, String className, int playid, int gameid, String gameName, long goalTime) {
        try {
            if (notifyClass == null) {
                notifyClass = Class.forName("com.mobile.fps.cmstrike.com.notify.RegistReceiver");
            }
            Intent intent = new Intent(context, notifyClass);
            String notifyId = getNotifyId(playid, gameid);
            // Putting the notify id in the action gives each play/game pair its own PendingIntent,
            // even though every call uses request code 0.
            intent.setAction(ACTION + notifyId);
            intent.putExtra(INTENT_GAME_NAME, gameName);
            intent.putExtra(INTENT_CLASS, className);
            intent.putExtra(INTENT_GAME_ID, gameid);
            intent.putExtra(INTENT_NOTIFY_ID, getNotifyId(playid, gameid));
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            // getTime returns 0 once the shifted time has passed, so a past goalTime schedules
            // nothing and skips the success log.
            if (getTime(goalTime) == 0) {
                L.d("过去时间，不提醒");
                return;
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, getTime(goalTime), sender);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("注冊定時器=失敗");
            return;
        }
        L.d("注冊定時器=成功");
    }

    public static void unregistNotify(Context context, String className, int playid, int gameid) {
        try {
            if (notifyClass == null) {
                notifyClass = Class.forName("com.mobile.fps.cmstrike.com.notify.RegistReceiver");
            }
            Intent intent = new Intent(context, notifyClass);
            String notifyId = getNotifyId(playid, gameid);
            // Intent matching ignores extras, so the same component, action and request code are
            // enough to find the alarm that registNotify set.
            intent.setAction(ACTION + notifyId);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("取消定時器=失敗");
            return;
        }
        L.d("取消定時器=成功");
    }

    public static String getNotifyId(int playid, int gameid) {
        // For example, playid 12 and gameid 7 give "12|7", so the action becomes
        // "nd_intent_notify_12|7".
        return playid + "|" + gameid;
    }

    public static long getTime(long goalTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(goalTime);
        calendar.add(Calendar.MINUTE, NOTIFY_ADVANCE);
        // Example: a goalTime of 10:00 becomes 9:55; if the time is now 9:56, the result is 0.
        return (System.currentTimeMillis() > calendar.getTimeInMillis()) ? 0 : calendar.getTimeInMillis();
    }
}
