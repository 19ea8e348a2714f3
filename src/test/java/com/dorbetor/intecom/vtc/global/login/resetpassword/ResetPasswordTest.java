/*
 * Walks the three reset-password screens, each started for a result by the one before, and then
 * signs in through Login with what the reset gave. Each test first creates its account with
 * Browser.register; otpScreen then enters the name on ResetPassword and picks phone or email on
 * ResetPasswordType. confirm fills in the last screen and waits for the server's message, so a
 * refused attempt and the accepted one run in turn on the same screen. One random account name per
 * test instance links the registration, the reset and the final sign-in.
 */
package com.dorbetor.intecom.vtc.global.login.resetpassword;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.sdkStartedByAGame;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.global.Browser;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.fragment.OtpLoginFragment;
import com.dorbetor.intecom.vtc.global.login.Login;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.UUID;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import standin.AccountHelpServer;

/** ResetPassword, then ResetPasswordType, then ResetPasswordOTP, each started by the one before. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private FragmentActivity game;
    /**
     * "r" plus nine hex digits, ten characters in all; JUnit creates a new instance for each test,
     * so each test gets its own account.
     */
    private final String name = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 9);

    @Before
    public void startSdk() {
        game = sdkStartedByAGame();
    }

    /**
     * Takes the next activity from started for a result, checks that it targets type, and builds
     * that screen with its intent; this fails if from started a different screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * typeButton is btn_Phone or btn_Email on ResetPasswordType, which chooses how the code is
     * delivered.
     */
    private ResetPasswordOTP otpScreen(int typeButton) {
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        ((EditText) reset.findViewById(R.id.edit_UserName)).setText(name);
        reset.findViewById(R.id.btn_Confirm).performClick();
        ResetPasswordType type = next(reset, ResetPasswordType.class);
        type.findViewById(typeButton).performClick();
        return next(type, ResetPasswordOTP.class);
    }

    private static void confirm(ResetPasswordOTP screen, String code, String password, String answer) {
        ((EditText) screen.findViewById(R.id.edit_OTP_Code)).setText(code);
        ((EditText) screen.findViewById(R.id.edit_New_Password)).setText(password);
        ((EditText) screen.findViewById(R.id.edit_New_Password_Confirm)).setText(password);
        // Clearing the queued Crouton messages means shows can only match the answer to this
        // click, not the one left from the previous attempt.
        Crouton.cancelAllCroutons();
        screen.findViewById(R.id.btn_Confirm).performClick();
        // answer is also the name of the wait, so a timeout reports which message never appeared.
        await(answer, () -> shows(screen, answer));
    }

    /** Signs in on the sign-in screen as the game opens it; answers the screen once it has sent the login. */
    private Login signIn(String password) {
        Constants.gaTrackingId = ""; // set again by this screen's tracking answer
        SDKManager.SignIn(game, 1);
        Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The tracking id was cleared above, so its return is the sign that this Login has
        // finished loading.
        await("sign-in form", () -> "UA-1001-1".equals(Constants.gaTrackingId));
        ((EditText) login.findViewById(R.id.txt_UserName)).setText(name);
        ((EditText) login.findViewById(R.id.txt_Password)).setText(password);
        // Returns without waiting; each caller decides whether a secure code step or a finished
        // screen comes next.
        login.findViewById(R.id.btn_Login).performClick();
        return login;
    }

    @Test
    public void byPhoneCodeTheNewPasswordSignsInAndAWrongCodeShowsTheServersMessage() throws Exception {
        // An account with a phone and no email, so the phone path applies.
        Browser.register(name, "secret1", "", "0911222333");
        ResetPasswordOTP screen = otpScreen(R.id.btn_Phone);
        await("guide", () -> shows(screen, "sent to your phone"));
        // A wrong code first, then the right one on the same screen: the screen stays usable after
        // a refusal.
        confirm(screen, "1111", "newpass1", "Wrong secure code");
        confirm(screen, "2333", "newpass1", "The password of " + name + " is changed");

        // The account has a phone, so signing in with the new password still goes through the
        // secure code step, with the same code.
        Login login = signIn("newpass1");
        await("secure code step", () -> login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OtpLoginFragment && f.getView() != null));
        OtpLoginFragment otp = (OtpLoginFragment) login.getSupportFragmentManager().getFragments().get(0);
        ((EditText) otp.getView().findViewById(R.id.edit_OTP_Code)).setText("2333");
        otp.getView().findViewById(R.id.btn_Confirm).performClick();
        await("sign-in result", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void byEmailTheMailedPasswordSignsIn() throws Exception {
        String email = name + "@mail.example";
        Browser.register(name, "secret1", email, "");
        ResetPasswordOTP screen = otpScreen(R.id.btn_Email);
        // On the email path the code field takes an email address and the password fields stay
        // empty; a different address is refused first.
        confirm(screen, "other@mail.example", "", "This email is not the one of account " + name);
        confirm(screen, email, "", "A new password was sent to " + email);

        // The mailed text ends with ": " and the new password; the greedy replaceFirst removes
        // everything up to the last ": ", so for example "new password: abc" leaves "abc".
        Login login = signIn(AccountHelpServer.mail(email).replaceFirst(".*: ", ""));
        await("sign-in result", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(name, SDKManager.userModel.getAccountName());
    }
}
