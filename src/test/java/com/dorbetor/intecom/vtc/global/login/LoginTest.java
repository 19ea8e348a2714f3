/*
 * Drives the SDK's sign-in screens end to end under Robolectric, against the servers started by
 * StandIns.start. Most tests open Login through SDKManager.SignIn and then build the started
 * activity by hand from the intent recorded on the game activity. Results between screens are
 * passed by hand too: the helpers read Register's result code and intent from its shadow and hand
 * them to Login with receiveResult, as the system would. Server answers come back on other
 * threads, so every wait goes through await, which polls a condition while advancing the main
 * looper's clock. The static helpers sdkStartedByAGame, await and shows are also used by the
 * reset-password, push and payment tests.
 */
package com.dorbetor.intecom.vtc.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.dialog.InputDialog;
import com.dorbetor.intecom.vtc.global.fragment.OtpLoginFragment;
import com.dorbetor.intecom.vtc.global.login.register.Register;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;
import com.facebook.login.LoginManager;
import com.ralritor.fire.kh.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import standin.AccountServer;
import standin.StandIns;

/** The sign-in jobs, as SEASDK starts them: SDKManager.initStartSDK, then SDKManager.SignIn(activity, 1). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The game activity that starts the SDK; SDKManager.SignIn starts Login for a result from it,
     * so its shadow holds the intent each test builds Login with.
     */
    private FragmentActivity game;

    /**
     * JUnit runs this before each test, so each test gets its own game activity and its own call
     * to initStartSDK.
     */
    @Before
    public void startSdk() {
        game = sdkStartedByAGame();
    }

    /** The SDK as a game starts it: the stand-in servers up, the device's id set, initStartSDK on a game screen. */
    public static FragmentActivity sdkStartedByAGame() {
        // Runs first, so the servers the screens talk to are up before the SDK is started on the
        // game screen.
        StandIns.start();
        Crouton.cancelAllCroutons(); // its queue outlives the activities of earlier tests
        // setup() takes the activity through create, start and resume, so initStartSDK gets a
        // visible screen.
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartApp.device();
        SDKManager.initStartSDK(game);
        return game;
    }

    /**
     * Polls done until it holds, and fails naming what after ten seconds of wall-clock time. Each
     * round advances the main looper's clock by 50 ms, which runs posted messages and timers that
     * are due, and then sleeps 10 ms so background threads can post their answers. For example, a
     * sign-in answer that needs three rounds costs about 30 ms of real time but 150 ms of looper
     * time.
     */
    public static void await(String what, BooleanSupplier done) {
        // The deadline is in real milliseconds and does not depend on the looper's clock, which
        // moves 50 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Reached only while done is false; the message names the step that stalled.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the clock moves too, so that earlier messages (Crouton) make way
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real pause gives threads that are waiting on the network time to post their
                // results before the condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once instead of polling on.
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a view of the activity's window shows text (Crouton messages included). */
    public static boolean shows(Activity activity, String text) {
        // Searches the whole window from its decor view, not only the content layout, so text
        // added to the window outside the layout is found too.
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns true at the first TextView whose text contains text as a
     * substring. EditText and Button are TextViews, so typed input and button labels match too.
     * Hidden views are not skipped.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Only groups are descended into; any other leaf that is not a matching TextView gives
        // false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the sign-in screen through SDKManager.SignIn and waits for the server list and tracking answer. */
    private Login signInScreen() {
        // SignIn starts Login for a result from the game activity. Robolectric only records that
        // start, so the intent is read from the shadow and Login is built by hand.
        SDKManager.SignIn(game, 1);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        // Built with the recorded intent so that Login starts as SignIn asked.
        final Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        // Lets timed posts queued during setup run before the polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The spinner may be missing or empty until the server list answer has been applied, so
        // both are checked.
        await("server list", () -> login.findViewById(R.id.spLanguage) != null
                && ((Spinner) login.findViewById(R.id.spLanguage)).getCount() > 0);
        // The first server's tracking id arrives after the list; waiting for it means the form has
        // loaded before any test clicks, and the later checks on Constants depend on that.
        await("tracking answer", () -> "UA-1001-1".equals(Constants.gaTrackingId));
        return login;
    }

    /**
     * The id must name an EditText in the activity's current layout; the text is set directly,
     * with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Finishing is how Login signals a sign-in answer, and the result must then be RESULT_OK, so a
     * screen that closes after a failure fails here.
     */
    private static void awaitResult(Login login) {
        await("sign-in result", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Registers through the Register screen opened from the sign-in screen; answers Register's result to Login. */
    private Register register(Login login, String name, String password, String phone) {
        // tv_Register starts Register for a result from Login; the intent is kept so Register's
        // answer can go back to this request.
        login.findViewById(R.id.tv_Register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        type(register, R.id.txt_Register_UserName, name);
        type(register, R.id.txt_Register_Password, password);
        // An empty phone is passed everywhere except the secure-code test, which registers a
        // number and then expects the OTP step on sign-in.
        type(register, R.id.edit_phone, phone);
        ((CheckBox) register.findViewById(R.id.checkbox_agree)).setChecked(true);
        register.findViewById(R.id.btn_Register).performClick();
        // Either outcome ends the wait: Register finishes on success, or it stays open showing the
        // server's "already taken" message when the name is a duplicate.
        await("register answer", () -> register.isFinishing() || shows(register, "already taken"));
        // Only a finished Register has a result to deliver; after a refusal Login gets nothing,
        // and its fields keep what they had.
        if (register.isFinishing()) {
            shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        }
        // Returned so callers can check what a refused screen shows.
        return register;
    }

    /**
     * "u" followed by the first 10 hex digits of a random UUID with its dashes removed, 11
     * characters in all, so names from different tests don't collide.
     */
    private static String newName() {
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    @Test
    public void signInScreenListsTheServersAndLoadsTheChosenOnesTracking() {
        Login login = signInScreen();
        Spinner servers = (Spinner) login.findViewById(R.id.spLanguage);
        assertEquals(2, servers.getCount());
        assertEquals("Asia", servers.getSelectedItem().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_fb).getVisibility());

        // Choosing the second entry makes Login load that server's settings, so the tracking id,
        // the client id and the stored server code all change to the second server's values.
        servers.setSelection(1);
        await("second server's tracking", () -> "UA-1002-1".equals(Constants.gaTrackingId));
        assertEquals("1002", Constants.clientId);
        assertEquals("CAM", Common.getPreferenceUtil(login).getString("PREF_SERVER_CODE"));
    }

    @Test
    public void registerReturnsToSignInFilledAndSignsIn() {
        Login login = signInScreen();
        String name = newName();
        // Register's success result fills in Login's name and password fields, checked next, so
        // btn_Login can be clicked without typing.
        register(login, name, "secret1", "");
        assertEquals(name, ((EditText) login.findViewById(R.id.txt_UserName)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.txt_Password)).getText().toString());

        login.findViewById(R.id.btn_Login).performClick();
        awaitResult(login);
        assertEquals(name, SDKManager.userModel.getAccountName());
        assertEquals("ASIA", SDKManager.userModel.getServerCode());
        assertNotNull(SDKManager.userModel.getAccountId());
        // Sign-in stores the account id and a non-empty access token in preferences; the shop
        // reads the token later.
        assertEquals(SDKManager.userModel.getAccountId(), Common.getPreferenceUtil(login).getString(Constants.accountIdKey));
        assertTrue(!Common.getPreferenceUtil(login).getString(Constants.accessTokenKey).isEmpty());
    }

    @Test
    public void takenNameIsRefusedAndWrongPasswordShowsTheServersMessage() {
        Login login = signInScreen();
        String name = newName();
        register(login, name, "secret1", "");
        // The second registration with the same name is refused and delivers no result, so Login's
        // fields still hold the first registration's values until they are overwritten below.
        Register again = register(login, name, "other", "");
        assertTrue(shows(again, "The account name " + name + " is already taken"));

        type(login, R.id.txt_UserName, name);
        type(login, R.id.txt_Password, "wrong");
        login.findViewById(R.id.btn_Login).performClick();
        // Login shows the server's message and stays open.
        await("refusal", () -> shows(login, "Wrong account name or password"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedByTheScreen() {
        Login login = signInScreen();
        type(login, R.id.txt_UserName, "someone");
        type(login, R.id.txt_Password, "");
        login.findViewById(R.id.btn_Login).performClick();
        // The check runs on the click with no server call, so a single idle is enough to show the
        // message.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(login, "Please enter account name and password"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void playNowSignsInTheDevice() {
        Login login = signInScreen();
        // Play Now signs in with the device instead of a typed name; the account name it gives
        // starts with "guest".
        login.findViewById(R.id.btn_Play_Now).performClick();
        awaitResult(login);
        assertTrue(SDKManager.userModel.getAccountName().startsWith("guest"));
    }

    @Test
    public void socialSignInReachesLogin() {
        Login login = signInScreen();
        // The click alone leads to the sign-in answer; no activity result has to be fed back,
        // unlike the Google path below.
        login.findViewById(R.id.btn_login_fb).performClick();
        awaitResult(login);
        assertTrue(SDKManager.userModel.getAccountName().startsWith("fb"));
        assertEquals("1", Common.getPreferenceUtil(login).getString(Constants.authenTypeKey));

        // Google: the sign-in intent's answer (the intent handed back) gives an auth code, exchanged over HTTPS
        Login google = signInScreen();
        google.findViewById(R.id.btn_LoginGoogle).performClick();
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        // Handing the started intent back as the result data with RESULT_OK is all Login needs to
        // go on to the code exchange.
        shadowOf(google).receiveResult(signIn, Activity.RESULT_OK, signIn);
        awaitResult(google);
        assertTrue(SDKManager.userModel.getEmail().endsWith("@gmail.example"));
        assertEquals("2", Common.getPreferenceUtil(google).getString(Constants.authenTypeKey));
        // Kept so it can be compared with the account reached through Register.
        String account = SDKManager.userModel.getAccountId();

        // and from the Register screen, whose answer Login signs in with: the same account
        Login again = signInScreen();
        again.findViewById(R.id.tv_Register).performClick();
        Intent intent = shadowOf(again).getNextStartedActivityForResult().intent;
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        // Register has its own Google button, which starts the same sign-in intent; once that is
        // answered, Register finishes with a result that carries the access token.
        register.findViewById(R.id.btn_login_google).performClick();
        signIn = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(signIn, Activity.RESULT_OK, signIn);
        await("Google access token", register::isFinishing);
        // Login receives Register's result for its original request and signs in with it.
        shadowOf(again).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        awaitResult(again);
        // The same Google identity gives the same account id on both paths.
        assertEquals(account, SDKManager.userModel.getAccountId());
    }

    @Test
    public void secureCodeStepOpensAndTheRetriedLoginSucceeds() {
        Login login = signInScreen();
        String name = newName();
        // A registered phone is what brings the secure code step into the sign-in below.
        register(login, name, "secret1", "0912345678");
        login.findViewById(R.id.btn_Login).performClick();
        // The fragment is added before its view is created, so the check waits for both before any
        // field is read.
        await("secure code screen", () -> login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OtpLoginFragment && f.getView() != null));
        await("guide", () -> shows(login, "secure code"));
        View otp = login.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) otp.findViewById(R.id.edit_OTP_Code)).setText("5678");
        otp.findViewById(R.id.btn_Confirm).performClick();
        awaitResult(login);
        assertEquals(name, SDKManager.userModel.getAccountName());
    }

    @Test
    public void accountNameStepOpensAndTheRetriedLoginSucceeds() {
        Login login = signInScreen();
        // The name is cut to five characters ("u" and four hex digits); with it, signing in opens
        // the account-name InputDialog instead of finishing.
        String name = newName().substring(0, 5);
        register(login, name, "secret1", "");
        login.findViewById(R.id.btn_Login).performClick();
        // ShadowDialog tracks dialogs app-wide, so the latest dialog must be an InputDialog and
        // must also be showing.
        await("account name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputDialog
                && ShadowDialog.getLatestDialog().isShowing());
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxt_input)).setText(name + "global");
        dialog.findViewById(R.id.btnOK).performClick();
        awaitResult(login);
        // The retried login uses the name typed in the dialog, and that becomes the account name.
        assertEquals(name + "global", SDKManager.userModel.getAccountName());
    }

    @Test
    public void serverTroubleLeavesEachScreenOpenWithAMessage() {
        // Puts the account server into trouble mode for this test only; the finally block clears
        // it so later tests get normal answers.
        AccountServer.setTrouble("Servers are under maintenance");
        try {
            // a game-server answer without its list: the screen opens without the server selector
            SDKManager.SignIn(game, 1);
            // Built as signInScreen builds it, but without waiting for a server list, which never
            // comes here.
            Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            // Waits until the layout holds the selector row, then checks that it is hidden.
            await("sign-in screen", () -> login.findViewById(R.id.lnSelectServer) != null);
            assertEquals(View.GONE, login.findViewById(R.id.lnSelectServer).getVisibility());

            // a sign-in answer that is no account is an error on both sign-in screens
            login.findViewById(R.id.btn_login_fb).performClick();
            // With the server in trouble, the Facebook answer is not an account, so Login shows a
            // general error and does not finish.
            await("Login's message", () -> shows(login, "Something went wrong"));
            // LoginGlobal is built with no intent; its own Facebook button must show the same
            // error.
            LoginGlobal global = Robolectric.buildActivity(LoginGlobal.class).setup().get();
            global.findViewById(R.id.lout_btn_login_fb).performClick();
            await("LoginGlobal's message", () -> shows(global, "Something went wrong"));
            assertTrue(!login.isFinishing() && !global.isFinishing());

            // the Google token exchange fails: the register screen says so and its progress dialog goes
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            register.findViewById(R.id.btn_login_google).performClick();
            Intent signIn = shadowOf(register).getNextStartedActivityForResult().intent;
            shadowOf(register).receiveResult(signIn, Activity.RESULT_OK, signIn);
            await("Register's message", () -> shows(register, "Registration failed"));
            // The latest dialog is Register's progress dialog; after the failure it must be
            // dismissed, not left over the screen.
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AccountServer.setTrouble(null);
        }
    }

    @Test
    public void facebookUserWithoutEmailSignsInFromLoginAndRegister() {
        // Email is added to LoginManager's declined list for this test and cleared in finally, so
        // other tests still get an email.
        LoginManager.DECLINED.add("email");
        try {
            Login login = signInScreen();
            login.findViewById(R.id.btn_login_fb).performClick();
            awaitResult(login);
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            register.findViewById(R.id.btn_login_fb).performClick();
            await("Register's answer", register::isFinishing);
            // From Register, a Facebook sign-in without an email finishes with RESULT_FIRST_USER,
            // not RESULT_OK.
            assertEquals(Activity.RESULT_FIRST_USER, shadowOf(register).getResultCode());
        } finally {
            LoginManager.DECLINED.clear();
        }
    }

    @Test
    public void reLoginStartedWithoutExtrasAcceptsOk() {
        // Built with no intent, so ReLogin must open and accept without any extras.
        ReLogin reLogin = Robolectric.buildActivity(ReLogin.class).setup().get();
        reLogin.findViewById(R.id.btn_Accept).performClick();
        // No wait is needed: the accept click sets the result synchronously.
        assertEquals(Activity.RESULT_OK, shadowOf(reLogin).getResultCode());
    }

    @Test
    public void registerOpensWithAPolicyTextShorterThanTheLinkOffset() {
        Messages.setLanguage("en"); // the test resource com/messages_en.properties
        try {
            Register register = Robolectric.buildActivity(Register.class).setup().get();
            TextView policy = (TextView) register.findViewById(R.id.tv_policy);
            assertEquals("Accept the terms of use", policy.getText().toString());
            // Positions 0 to 23 cover the whole of "Accept the terms of use", and exactly one
            // ClickableSpan must lie in that range.
            assertEquals(1, ((Spanned) policy.getText()).getSpans(0, 23, ClickableSpan.class).length);
        } finally {
            // Restores "eng", the language the other tests read their messages in.
            Messages.setLanguage("eng");
        }
    }
}
