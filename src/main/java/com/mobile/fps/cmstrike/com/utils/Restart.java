/*
 * Restarts the app by giving Android an alarm that opens the target activity half a second later,
 * then killing the current process. It needs BaseMainActivity.act to be set and does nothing
 * without it.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.fps.cmstrike.com.ui.BaseMainActivity;
import com.quaveren.mellevo.baseapi.utils.ActivityUtil;
import com.quaveren.mellevo.baseapi.utils.L;

/**
 * Restarts the app: schedules the launcher (or the named activity) and ends the process.
 */
public class Restart {
    private static Restart instance;
    private String activityName;

    /**
     * One shared instance: each call overwrites activityName, so the last caller's name wins, and
     * an empty or null name means the launcher activity.
     */
    public static Restart getInstance(String activityName) {
        if (instance == null) {
            instance = new Restart();
        }
        instance.activityName = activityName;
        return instance;
    }

    public void restart() {
        Activity act = BaseMainActivity.act;
        if (act == null) {
            return;
        }
        try {
            Context app = act.getApplicationContext();
            Intent intent = TextUtils.isEmpty(activityName)
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent(app, Class.forName(activityName));
            // CLEAR_TASK together with NEW_TASK starts the activity in a fresh task instead of on
            // top of leftover activities.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // The 500 ms delay gives the kill below time to end the process before the alarm
            // fires.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);
            ActivityUtil.clear();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
            L.d("restart failed " + e);
        }
    }
}
