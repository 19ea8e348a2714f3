/*
 * Checks the SDK's push path under Robolectric: the token registration done by
 * RegistrationService, delivery of a message as a dialog or as a system notification depending on
 * which package is in front, and the confirmations sent to AccountHelpServer when a notice is
 * received or tapped. setUp makes the package manager list Game as the package's launcher activity
 * and gives the package its icon. Robolectric only records the services the SDK starts, so started
 * picks out the recorded intent and the test runs the service on its own thread. Each flow begins
 * with start, which calls initStartSDK, before any service is run.
 */
package com.dorbetor.intecom.vtc.global.nofication;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.service.GcmReceiver;
import com.dorbetor.intecom.vtc.global.service.RegistrationService;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;
import com.ralritor.fire.kh.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.AccountHelpServer;
import standin.StandIns;

/** Push: the token registration, a delivered message's notice, and the confirmation of a tapped notice. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application Robolectric provides for this test; every system service and shadow used
     * below comes from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The game's launcher screen. */
    public static class Game extends FragmentActivity {
    }

    @Before
    public void setUp() {
        StandIns.start();
        StartApp.device();
        ComponentName game = new ComponentName(app, Game.class);
        // Added to the package manager, which does not know this test class from the manifest.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        // MAIN with LAUNCHER is the filter that a launcher-activity query matches.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // a device answers the app's own icon; Robolectric only one it is given
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
    }

    /**
     * initStartSDK runs on a game screen started with this intent, so the extras of a tapped
     * notice reach the SDK.
     */
    private Game start(Intent intent) {
        Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
        SDKManager.initStartSDK(game);
        return game;
    }

    /** The next intent that started a service of type. */
    private Intent started(Class<?> type) {
        // Discards recorded starts of other services; each call uses up the queue, so the next
        // call finds the next start of type, not the same one.
        Intent started = shadowOf(app).getNextStartedService();
        while (!type.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    /** Runs the RegistrationService that initStartSDK started. */
    private void register() {
        // Creates the service and runs handleIntent on the calling thread with the recorded
        // intent.
        Robolectric.buildIntentService(RegistrationService.class, started(RegistrationService.class)).create().handleIntent();
    }

    /**
     * Makes the activity manager report one running task whose top activity belongs to
     * packageName: the app's own name puts the app in front, and any other name puts it behind.
     */
    private void inFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Builds the JSON message with the given title and noticeId and fixed values for the rest,
     * including clientId 1001; for example payload("Event", "n1") is shown with the title Event.
     */
    private static String payload(String title, String noticeId) {
        return "{\"title\":\"" + title + "\",\"message\":\"Open today\",\"url\":\"\",\"accountName\":\"someone\","
                + "\"accountId\":\"100001\",\"time\":\"1700000000\",\"noticeId\":\"" + noticeId + "\",\"clientId\":\"1001\"}";
    }

    /**
     * True once the help server has logged a confirmation of this type, such as RECEIVED or
     * CLICKED, for this notice id.
     */
    private static boolean confirmed(String type, String noticeId) {
        return AccountHelpServer.confirmations().stream().anyMatch(c -> type.equals(c.optString("type"))
                && noticeId.equals(c.optString("noticeId")));
    }

    @Test
    public void registrationStoresTheTokenAndBroadcastsIt() {
        start(new Intent());
        // The token appears in preferences and Constants only after the registration service has
        // run.
        register();
        String token = Common.getPreferenceUtil(app).getString("DeviceToken");
        assertTrue(token, token.contains("424242"));
        assertEquals(token, Constants.deviceToken);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "intecom.vtc.sdk.devicetoken".equals(i.getAction())));
    }

    @Test
    public void noticeShowsAsDialogInFrontAndNotificationBehindAndATapIsConfirmed() {
        start(new Intent());
        inFront(app.getPackageName());
        Bundle message = new Bundle();
        message.putString("message", payload("Event", "n1"));
        // Calls the listener service's callback directly, as a delivery would, while the app is in
        // front.
        Robolectric.buildService(GcmListenerServices.class).create().get().onMessageReceived("424242", message);
        await("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Event", ((TextView) dialog.findViewById(R.id.tv_Title)).getText().toString());
        // Receipt is confirmed on its own; the CLICKED confirmation follows only after OK is
        // tapped.
        await("confirmed", () -> confirmed("RECEIVED", "n1"));
        dialog.findViewById(R.id.btnOK).performClick();
        await("confirmed", () -> confirmed("CLICKED", "n1"));

        // A launcher package on top puts the app behind, so the next messages become notifications
        // instead of dialogs.
        inFront("com.android.launcher");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This message has only a title and names no client.
        new GcmReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "{\"title\":\"No client\"}"));
        // GcmReceiver hands the message to GcmIntentService, which only runs when the test runs it
        // here.
        Robolectric.buildIntentService(GcmIntentService.class, started(GcmIntentService.class)).create().handleIntent();
        assertEquals(0, shadowOf(notices).size()); // a message naming no client is dropped
        new GcmReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload("Sale", "n2")));
        Robolectric.buildIntentService(GcmIntentService.class, started(GcmIntentService.class)).create().handleIntent();
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("Sale", shadowOf(notice).getContentTitle().toString());
        await("confirmed", () -> confirmed("RECEIVED", "n2"));

        // The notice's pending intent holds the intent a tap starts, and that intent carries the
        // notice id.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("n2", tap.getStringExtra(Constants.notiIdKey));
        // Starting the game with the tap intent and running registration again leads to the
        // CLICKED confirmation for n2.
        start(tap);
        register();
        await("tap confirmed", () -> confirmed("CLICKED", "n2"));
    }
}
