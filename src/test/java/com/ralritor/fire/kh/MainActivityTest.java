/*
 * Drives MainActivity's platform methods as the game calls them and checks the replies recorded in
 * UnityPlayer.MESSAGES, each a line of the form "Unity Platform.<method>(<argument>)". Before each
 * test the platform services start, StartApp.device runs, the message list is emptied, and a fresh
 * MainActivity is built and resumed. Replies posted to the main looper are read by sent after
 * idling. Replies from background threads are polled with until and await, which advance the
 * simulated clock and also sleep in real time. Sign-in, share and payment screens are not launched
 * by Robolectric, so tests build them from the recorded intent and feed their results back with
 * receiveResult.
 */
package com.ralritor.fire.kh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.widget.Spinner;

import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.login.Login;
import com.dorbetor.intecom.vtc.global.payment.Payment;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;
import com.facebook.share.ShareActivity;
import com.google.android.gms.games.Games;
import com.mobile.fps.cmstrike.com.LanyaReceiver;
import com.mobile.fps.cmstrike.zhibo.ZhiboHomeActivity;
import com.unity3d.player.UnityPlayer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** The game's platform calls, made on MainActivity as the Unity game makes them; answers read from the Unity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role JSON shared by several tests; its playerid 42, serverid 3, servername S3 and rolelevel
     * 12 are the values later checked in constants, intent extras and the hand-off push.
     */
    static final String ROLE = "{\"sendtype\":\"1\",\"playerid\":\"42\",\"rolename\":\"Ann\",\"rolelevel\":\"12\","
            + "\"viplevel\":\"0\",\"serverid\":\"3\",\"servername\":\"S3\",\"laborunion\":\"\"}";
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() {
        standin.StandIns.start();
        StartApp.device();
        // The list is cleared before the activity is built, so messages sent during its creation
        // stay visible while messages from earlier tests do not.
        UnityPlayer.MESSAGES.clear();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs work posted during creation before each test body starts.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app sent to the game's method so far. */
    static List<String> sent(String method) {
        idle();
        List<String> got = new ArrayList<>();
        // Example: the line "Unity Platform.PlatformPower(37)" yields "37", since the substring
        // drops the prefix and the closing parenthesis.
        String prefix = "Unity Platform." + method + "(";
        // The loop holds the list's lock, so lines appended by background threads cannot change it
        // mid-read.
        synchronized (UnityPlayer.MESSAGES) {
            for (String line : UnityPlayer.MESSAGES) {
                if (line.startsWith(prefix)) {
                    got.add(line.substring(prefix.length(), line.length() - 1));
                }
            }
        }
        return got;
    }

    /** Waits (ten seconds at most) while the clock and background threads run. */
    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Each of at most 500 rounds moves the simulated clock 100 ms and sleeps 20 ms of real
        // time, so background threads get about ten real seconds before the assertion fails with
        // the given text.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The last message to the game's method, once one is sent. */
    static String await(String method) throws InterruptedException {
        // Waits for at least one reply, then reads the list again and returns its newest entry.
        until(method, () -> !sent(method).isEmpty());
        List<String> got = sent(method);
        return got.get(got.size() - 1);
    }

    @Test
    public void startReachesMainActivityAndReportsLeavingAndReturning() throws Exception {
        // The setUp activity is torn down, and StartApp.launch supplies the activity driven here.
        controller.pause().stop().destroy();
        ActivityController<MainActivity> started = StartApp.launch();
        // Clearing here keeps only what leaving and returning send: "1" when the screen is
        // stopped, then "0" once it is resumed.
        UnityPlayer.MESSAGES.clear();
        started.pause().stop();
        assertEquals(List.of("1"), sent("appHomeCallback"));
        started.restart().start().resume();
        assertEquals(List.of("1", "0"), sent("appHomeCallback"));
    }

    @Test
    public void platformInitAnswersOnce() {
        main.PlatformInit();
        // The second call adds no further reply.
        main.PlatformInit();
        assertEquals(List.of("1"), sent("PlatformSDKInitCallback"));
    }

    @Test
    public void loginSendsServerCodeThenTheUserAndBackingOutFails() throws Exception {
        Crouton.cancelAllCroutons();
        main.PlatformLogin();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // The Login screen is driven through its own views: wait for the server list, press play,
        // then wait for the screen to finish.
        Login login = Robolectric.buildActivity(Login.class, signIn.intent).setup().get();
        // The spinner is filled by background loading, so it is polled rather than read once.
        until("server list", () -> login.findViewById(com.dorbetor.intecom.vtc.global.R.id.spLanguage) != null
                && ((Spinner) login.findViewById(com.dorbetor.intecom.vtc.global.R.id.spLanguage)).getCount() > 0);
        login.findViewById(com.dorbetor.intecom.vtc.global.R.id.btn_Play_Now).performClick();
        until("signed in", login::isFinishing);
        // The Login result code and intent are handed to MainActivity as the system would deliver
        // them.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(List.of(SDKManager.userModel.getServerCode()), sent("PlatformKHServerCodeCallback"));
        // The server code arrives at once, but the login success reply is not there yet, so await
        // then waits for it.
        assertEquals(List.of(), sent("PlatformLoginSuccessCallback"));
        JSONObject user = new JSONObject(await("PlatformLoginSuccessCallback"));
        assertEquals(SDKManager.userModel.getAccountId(), user.getString("uid"));
        // Channel id "1001" and game id "101" are fixed values expected in the success JSON.
        assertEquals("1001", user.getString("channelid"));
        assertEquals("101", user.getString("gameid"));

        main.PlatformLogin();
        idle();
        // Backing out is a RESULT_CANCELED with no data, answered by a fail reply with result 1
        // and an empty value.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("{\"result\":1,\"value\":\"\"}"), sent("PlatformLoginFailCallback"));
    }

    @Test
    public void listedCheatAppInstalledIsReported() throws Exception {
        // PlatformServer lists this package as a cheat app; the finally block empties the list so
        // later tests are not affected.
        PlatformServer.setCheatApps("com.example.aimbot");
        try {
            PackageInfo cheat = new PackageInfo();
            cheat.packageName = "com.example.aimbot";
            shadowOf(app.getPackageManager()).installPackage(cheat);
            // A new MainActivity is built after the install, and its check answers detectiveWaigua
            // with an empty string.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("", await("detectiveWaigua"));
        } finally {
            PlatformServer.setCheatApps();
        }
    }

    @Test
    public void exitDialogSignsOutOnOkOnlyAndExitFinishesTheActivities() {
        main.PlatformExitGame();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_message), shadowOf(dialog).getMessage());
        // Cancelling the exit dialog must not sign out.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of(), sent("PlatformLogoutCallback"));
        // Logging out asks again through a dialog, and only its positive button sends the logout
        // reply.
        main.PlatFormLogout();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("{\"result\":1,\"value\":\"\"}"), sent("PlatformLogoutCallback"));

        // The security manager throws only on the exitVM permission, so the exit call stops there
        // instead of ending the test JVM; the finally block removes it again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            main.PlatformExit();
            idle();
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is finishing even though the exit call was cut short.
        assertTrue(main.isFinishing());
    }

    @Test
    public void roleInfoAndLevelUpReachTheAccountSdkAndPayOpensTheShop() {
        main.PlatformRoleInfo(ROLE);
        main.PlatformLeveluoTp("{\"roleLevel\":3}");
        idle();
        // Level "15" is expected after ROLE's level 12 and a level-up message with roleLevel 3.
        assertEquals("15", main.rolelevel1);
        assertEquals("3", Constants.serverGame);
        // extendData starts with the server id and then the player id from ROLE.
        assertTrue(Constants.extendData, Constants.extendData.startsWith("3,42,"));
        // Role info without the other fields leaves the stored player 42 and server 3 unchanged.
        main.PlatformRoleInfo("{\"playerid\":\"7\",\"serverid\":\"9\"}");
        idle();
        assertEquals("42", main.playerid1);
        assertEquals("3", Constants.serverGame);

        main.PlatformPay("{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"\",\"price\":\"0.99\","
                + "\"buyNum\":\"1\",\"coinNum\":\"10\",\"currency\":\"USD\",\"rate\":\"1\",\"extension\":\"x\"}");
        idle();
        ShadowActivity.IntentForResult shop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Payment.class.getName(), shop.intent.getComponent().getClassName());
        // Payment is opened for result with request code 2.
        assertEquals(2, shop.requestCode);
    }

    @Test
    public void deviceQueriesAnswerTheGame() throws Exception {
        main.getBattery();
        // The battery reading is a sticky broadcast of level 37 at scale 100, answered with "100"
        // and then "37".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(List.of("100", "37"), sent("PlatformPower"));

        main.getConncetInfo();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One connectivity broadcast yields two replies, both "1".
        assertEquals(List.of("1", "1"), sent("PlatformWifior4G"));

        BluetoothDevice pad = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("Pad");
        // The receiver is called directly with an ACL_CONNECTED intent for a device named "Pad",
        // so the two queries below answer "1" and "Pad".
        new LanyaReceiver().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
        main.PlatformIsLinkBluetoothHand();
        main.PlatformGetBluetoothName();
        assertEquals(List.of("1"), sent("IsLinkBluetoothHand"));
        assertEquals(List.of("Pad"), sent("getBluetoothName"));

        main.PlatformGetPackageName();
        main.PlatformGetGameid();
        assertEquals(List.of("com.ralritor.fire.kh"), sent("getPackageNameCallback"));
        assertEquals(List.of("101"), sent("PlatformGetGameid"));

        Throwable[] thrown = new Throwable[1];
        // The uncaught-exception handler records anything the off-main-thread call throws, and the
        // null check after join requires it to throw nothing.
        Thread game = new Thread(() -> main.PlatFormSetBright(51)); // the game calls from its own thread
        game.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        game.start();
        game.join();
        assertEquals(null, thrown[0]);
        idle();
        // Brightness 51 is expected to become 0.2, which is 51 / 255, once the posted update runs.
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        main.PlatFormRegen();
        assertEquals(List.of(""), sent("NoNeedRegen"));
        // Restarting kills this process and leaves an alarm scheduled with the AlarmManager.
        main.PlatFormRestart();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void notifyIsScheduledPostedAndCancelled() {
        // The notification time lies one hour (3,600,000 ms) ahead of now.
        String json = "{\"gameId\":5,\"name\":\"Boss fight\",\"time\":" + (System.currentTimeMillis() + 3_600_000) + "}";
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        main.registNotify(json, MainActivity.class.getName()); // no role info yet: no player id
        main.unregistNotify(json, MainActivity.class.getName());
        // Without a player id nothing was scheduled, and unregistering at that point does not
        // fail.
        assertEquals(0, alarms.getScheduledAlarms().size());
        main.PlatformRoleInfo(ROLE);
        main.registNotify(json, MainActivity.class.getName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Firing the alarm by hand posts exactly one notification.
        alarms.fireAlarm(alarm);
        idle();
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        // Unregistering with the same JSON and class name removes the alarm again.
        main.unregistNotify(json, MainActivity.class.getName());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void shareAnswerReachesTheShareCallbackAndNoSupportToasts() throws Exception {
        // A real 4 by 4 PNG is written, so PlatformShare gets the path of an existing image.
        File picture = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.PlatformShare(picture.getPath());
        idle();
        ShadowActivity.IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        Activity dialog = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
        // The share screen is created with no user action, and whatever result code it set is
        // passed back; the last "unity" log line is then the cancel message.
        shadowOf(main).receiveResult(share.intent, shadowOf(dialog).getResultCode(), null);
        assertEquals("facebook share onCancel", ShadowLog.getLogsForTag("unity").get(ShadowLog.getLogsForTag("unity").size() - 1).msg);

        // Disabling the share activity makes the next share answer with an "UNSUPPORT" toast
        // instead.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, ShareActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        main.PlatformShare(picture.getPath());
        idle();
        assertEquals("UNSUPPORT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureOverlaySignsInThenOpensOrToasts() {
        // The first call signs in and, with no activity for the capture-overlay action, shows a
        // toast whose text begins with a space.
        main.PlatformOpenGCaptureOverlay();
        idle();
        assertTrue(main.gameHelper.isSignedIn());
        assertEquals(" No supported", ShadowToast.getTextOfLatestToast());

        // Registering an activity for ACTION_CAPTURE_OVERLAY makes the next call start it for
        // result with code 777.
        ComponentName overlayScreen = new ComponentName("com.example.games", "Overlay");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(overlayScreen);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(overlayScreen, new IntentFilter(Games.ACTION_CAPTURE_OVERLAY));
        main.PlatformOpenGCaptureOverlay();
        idle();
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Games.ACTION_CAPTURE_OVERLAY, overlay.intent.getAction());
        assertEquals(777, overlay.requestCode);
    }

    @Test
    public void liveHubOpensForTheStoredRoleAndNormalWebOpensThePage() {
        main.PlatformRoleInfo(ROLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.PlatformOpenZhibo("0");
        idle();
        Intent hub = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhiboHomeActivity.class.getName(), hub.getComponent().getClassName());
        // The string ids from ROLE, "42" and "3", arrive as int extras.
        assertEquals(42, hub.getIntExtra("intent_play_id", 0));
        assertEquals(3, hub.getIntExtra("intent_server_id", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The web page opens as a plain ACTION_VIEW of the given address.
        main.PlatformOpenNormalWeb("http://news.example/event");
        idle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://news.example/event", page.getDataString());
    }

    @Test
    public void handOffSendsTheStoredRoleToTheCaller() throws Exception {
        main.PlatformRoleInfo(ROLE);
        idle();
        // A new intent from caller "djx" with a numeric echo_str makes MainActivity start a
        // userinfo.push intent. That intent carries the number as the long reqts and the stored
        // role as user_info JSON.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("caller", "djx").putExtra("echo_str", "1700000000"));
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals("userinfo.push", push.getAction());
        assertEquals(1700000000L, push.getLongExtra("reqts", 0));
        JSONObject user = new JSONObject(push.getStringExtra("user_info"));
        assertEquals("42", user.getString("role_id"));
        assertEquals("S3", user.getString("zone_name"));
        // Neither a missing echo_str nor a non-numeric one leads to a push, and the loop drains
        // every started intent to check this.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("caller", "djx"));
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("caller", "djx").putExtra("echo_str", "next"));
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals("userinfo.push", next.getAction());
        }
    }
}
