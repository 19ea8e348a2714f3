/*
 * Delivers a push message to the listener service while no screen is open, checks the posted
 * notification's title, then waits until AccountHelpServer has recorded a RECEIVED confirmation
 * for notice n7. It then fires the notification's tap, follows the screens it opens, and runs the
 * registration service that was started. Finally it waits for a CLICKED confirmation.
 */
package com.ralritor.fire.kh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.dorbetor.intecom.vtc.global.nofication.GcmListenerServices;
import com.dorbetor.intecom.vtc.global.service.RegistrationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountHelpServer;

/** A push notice reaching the app while it is closed: posted, confirmed, and its tap opens the game and is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
    /**
     * Matches only confirmations that carry both this type and the noticeId "n7" sent in the
     * message below; optString gives an empty string for a missing key, so entries without these
     * fields never match.
     */
    private static boolean confirmed(String type) {
        return AccountHelpServer.confirmations().stream().anyMatch(c -> type.equals(c.optString("type"))
                && "n7".equals(c.optString("noticeId")));
    }

    @Test
    public void noticeWithTheAppClosedIsPostedAndItsTapOpensTheGameAndIsConfirmed() throws Exception {
        // The servers start before anything is sent, so both confirmations have somewhere to go.
        standin.StandIns.start();
        StartApp.device();
        Application app = RuntimeEnvironment.getApplication();
        // a device answers the app's own icon; Robolectric only one it is given
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        Bundle message = new Bundle();
        // The payload is one JSON string under "message"; its title is what the assertion below
        // checks.
        message.putString("message", "{\"title\":\"Sale\",\"message\":\"Open today\",\"url\":\"\",\"accountName\":\"someone\","
                + "\"accountId\":\"100001\",\"time\":\"1700000000\",\"noticeId\":\"n7\",\"clientId\":\"1001\"}");
        // The service is created and its handler called directly, as a real delivery would call
        // it.
        Robolectric.buildService(GcmListenerServices.class).create().get().onMessageReceived("424242", message);
        // get(0) reads the first notification posted by the call above.
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Sale", shadowOf(notice).getContentTitle().toString());
        // The confirmation may come from another thread, so it is polled rather than checked once.
        MainActivityTest.until("receipt confirmed", () -> confirmed("RECEIVED"));

        notice.contentIntent.send();
        // send() records the activity start on the application's shadow instead of running it.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        StartApp.launch(tap);
        Intent service = shadowOf(app).getNextStartedService();
        // Other services started during the launch are skipped until the registration service's
        // intent is reached.
        while (!RegistrationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // handleIntent runs the service's work on the test thread before the CLICKED check.
        Robolectric.buildIntentService(RegistrationService.class, service).create().handleIntent();
        MainActivityTest.until("tap confirmed", () -> confirmed("CLICKED"));
    }
}
