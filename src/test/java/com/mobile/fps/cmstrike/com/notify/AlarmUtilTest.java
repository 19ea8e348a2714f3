/*
 * Checks the local-notification path. AlarmUtil.registNotify schedules an alarm through
 * AlarmManager. The alarm's saved intent is passed to RegistReceiver.onReceive by hand to post the
 * notification. unregistNotify, called with the same activity and ids, must leave no alarm
 * scheduled. Robolectric's AlarmManager, NotificationManager and PendingIntent shadows show what
 * was scheduled, posted and wrapped, so no real time has to pass.
 */
package com.mobile.fps.cmstrike.com.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mobile.fps.cmstrike.com.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notification: the alarm AlarmUtil sets, the notification RegistReceiver posts, the cancel. */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    @Test
    public void registNotifyAlarmPostsTheNotificationAndUnregistCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The event is one hour ahead, and the alarm must be set five minutes before it: goal
        // minus 300000 ms.
        long goal = System.currentTimeMillis() + 3600_000L;
        String next = Waits.NextActivity.class.getName();

        AlarmUtil.registNotify(app, next, 12, 7, "Arena", goal);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(goal - 5 * 60_000L, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The action is built from the two ids, 12 and 7, joined by a vertical bar after a fixed
        // prefix.
        assertEquals("nd_intent_notify_12|7", fired.getAction());

        // Calling onReceive directly plays the part of the alarm firing. The posted text names the
        // event passed at registration, and the notification's tap intent targets the activity
        // class that was registered.
        new RegistReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Arena starts in 5 minutes.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(next, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        AlarmUtil.unregistNotify(app, next, 12, 7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aTimeAlreadyPastSetsNoAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmUtil.registNotify(app, Waits.NextActivity.class.getName(), 12, 7, "Arena", System.currentTimeMillis() + 60_000L);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
