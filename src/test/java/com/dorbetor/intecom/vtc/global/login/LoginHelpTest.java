/*
 * Drives the SDK's account screens under Robolectric against the account server, each test
 * starting from a game activity that has started the SDK. Robolectric launches no activity by
 * itself, so each screen is built from the intent its opener recorded. Pages in web views are
 * played through Browser.show, and await waits for conditions that hold once asynchronous answers
 * arrive. Fresh names from newName keep registrations from colliding.
 */
package com.dorbetor.intecom.vtc.global.login;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.sdkStartedByAGame;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.Browser;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.dialog.InputDialog;
import com.dorbetor.intecom.vtc.global.fragment.ForgetPasswordFragment;
import com.dorbetor.intecom.vtc.global.fragment.ForgetPasswordFragment2;
import com.dorbetor.intecom.vtc.global.fragment.OtpLoginFragment;
import com.dorbetor.intecom.vtc.global.login.register.Register;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;


/** Password help, terms, re-login and the Facebook-first screen, started as the SDK starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelpTest {
    private FragmentActivity game;

    @Before
    public void startSdk() {
        game = sdkStartedByAGame();
    }

    private Login signInScreen() {
        // Without this reset, the await below could pass on a value left by an earlier test.
        Constants.gaTrackingId = ""; // set again by this screen's tracking answer
        SDKManager.SignIn(game, 1);
        // The screen SignIn asked for is built from the intent recorded on the game activity.
        Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        // Runs main-looper tasks due within 800 ms of Robolectric's clock, such as delayed posts
        // from the screen's setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await("tracking answer", () -> "UA-1001-1".equals(Constants.gaTrackingId));
        return login;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // The condition is a fragment of the type that is attached and has its view, so
        // findViewById on that view works.
        await(type.getSimpleName(), () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static String newName() {
        // The name is h plus the first nine hex digits of a random UUID, ten characters in all.
        return "h" + UUID.randomUUID().toString().replace("-", "").substring(0, 9);
    }

    @Test
    public void forgotPasswordPageFromTheSignInLinkShowsItsResult() throws Exception {
        String name = newName();
        // The account is registered with an email, so the password result can name the address it
        // was sent to.
        Browser.register(name, "secret1", name + "@mail.example", "");
        Login login = signInScreen();
        TextView link = (TextView) login.findViewById(R.id.tv_ResetPassword);
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), UnderlineSpan.class).length);
        link.performClick();
        // Clicking the link shows ForgetPasswordFragment, and its web view is taken once the
        // fragment has a view.
        WebView page = (WebView) shown(login, ForgetPasswordFragment.class).getView().findViewById(R.id.webview_forget);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // before any resource loads
        // The page the fragment loaded is the password form, loaded with the client id and English
        // language parameters.
        assertTrue(Browser.show(page).contains("<title>Forgot password</title>"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://account.example/wap/asia/Home/Password?clientId=1001&lang=eng"));

        shadowOf(page).pushEntryToHistory("password_result:from elsewhere"); // another origin's title is not taken
        // This finishes a page on a different host; the title pushed just before it must never
        // reach the screen, which the last assertion checks.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://platform.example/Home/Password");
        // The form's navigation goes to the same page with the account name added; the client
        // decides what the view loads next, and show then plays that page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl() + "&accountName=" + name);
        Browser.show(page);
        await("result", () -> shows(login, "A new password was sent to " + name + "@mail.example"));
        assertTrue(!shows(login, "from elsewhere"));
    }

    @Test
    public void termsPageFromTheRegisterScreensPolicyLink() throws Exception {
        Login login = signInScreen();
        // The register link starts Register for a result on the sign-in screen.
        login.findViewById(R.id.tv_Register).performClick();
        Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        TextView policy = (TextView) register.findViewById(R.id.tv_policy);
        ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class)[0].onClick(policy);
        WebView page = (WebView) shown(register, ForgetPasswordFragment2.class).getView().findViewById(R.id.webview_forget);
        assertEquals("http://account.example/wap/asia/Home/Rule", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl()); // before any resource loads
        assertTrue(Browser.show(page).contains("Terms of use of game server ASIA"));

        // registering there tracks the sign-up type as its label, as sign-in does (login_vtc)
        ((EditText) register.findViewById(R.id.txt_Register_UserName)).setText(newName());
        ((EditText) register.findViewById(R.id.txt_Register_Password)).setText("secret1");
        ((CheckBox) register.findViewById(R.id.checkbox_agree)).setChecked(true);
        // The form has a fresh name, a password and the terms box ticked; no email or phone is
        // filled in.
        register.findViewById(R.id.btn_Register).performClick();
        await("registered", register::isFinishing);
        // FirebaseAnalytics.events holds the events recorded so far, and one of them must be the
        // sign-up, labelled by its type.
        assertTrue(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("authen ") && e.contains("content_type=register_vtc")));
    }

    @Test
    public void reLoginCancelClearsTheSessionAndAcceptSignsInWithIt() {
        Login login = signInScreen();
        // A saved token and user name give the cancel path below a session to clear.
        Common.getPreferenceUtil(login).putString(Constants.accessTokenKey, "t1");
        Common.getPreferenceUtil(login).putString(Constants.usernameKey, "saved1");
        // This is the session as the account server answers it; Accept must return it unchanged,
        // and Login reads the account id from it.
        String session = "{\"responseCode\":1,\"info\":{\"accessToken\":\"t1\",\"accountId\":\"100077\",\"accountName\":\"saved1\"}}";
        Intent asked = new Intent(login, ReLogin.class).putExtra("responseData", session);

        // The intent is started for a result with request code 6 so that receiveResult can match
        // it to a request; it is started again before the second result.
        login.startActivityForResult(asked, 6);
        ReLogin reLogin = Robolectric.buildActivity(ReLogin.class, asked).setup().get();
        assertEquals("saved1", ((TextView) reLogin.findViewById(R.id.tv_UserName)).getText().toString());
        // Cancel must clear both saved values; whatever result code and intent it sets go back to
        // Login.
        reLogin.findViewById(R.id.btn_Cancel).performClick();
        shadowOf(login).receiveResult(asked, shadowOf(reLogin).getResultCode(), shadowOf(reLogin).getResultIntent());
        assertEquals("", Common.getPreferenceUtil(login).getString(Constants.accessTokenKey));
        assertEquals("", Common.getPreferenceUtil(login).getString(Constants.usernameKey));

        login.startActivityForResult(asked, 6);
        reLogin = Robolectric.buildActivity(ReLogin.class, asked).setup().get();
        // Accept ends ReLogin with RESULT_OK and the same responseData, and Login passes RESULT_OK
        // on with the account taken from it.
        reLogin.findViewById(R.id.btn_Accept).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reLogin).getResultCode());
        assertEquals(session, shadowOf(reLogin).getResultIntent().getStringExtra("responseData"));
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, shadowOf(reLogin).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("100077", SDKManager.userModel.getAccountId());
    }

    @Test
    public void facebookFirstSignInAsksForTheNameAndSecureCodeThenEndsOk() throws Exception {
        String name = newName();
        // The account is registered with a phone number and no email, and it is the one the
        // Facebook user names in the dialog.
        Browser.register(name, "secret1", "", "0987654321");
        ActivityController<LoginGlobal> controller = secureCodeStep(name);
        LoginGlobal screen = controller.get();
        confirmCode(shown(screen, OtpLoginFragment.class));
        // Once the screen is finishing, the test checks the result code, the stored account name
        // and the sign-in type.
        await("sign-in result", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(name, SDKManager.userModel.getAccountName());
        assertEquals("1", Common.getPreferenceUtil(screen).getString(Constants.authenTypeKey));
    }

    /** The system makes the secure-code step again without the screen's callback: confirming only closes it. */
    @Test
    public void secureCodeStepOfARecreatedSignInCloses() throws Exception {
        String name = newName();
        Browser.register(name, "secret1", "", "0987654321");
        // recreate destroys and rebuilds LoginGlobal while the secure-code step is shown, and the
        // step is looked up again on the new activity.
        LoginGlobal again = secureCodeStep(name).recreate().get();
        confirmCode(shown(again, OtpLoginFragment.class));
        // Idling runs the pending fragment transaction so the container can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, again.getSupportFragmentManager().findFragmentById(R.id.lout_container_view));
    }

    private ActivityController<LoginGlobal> secureCodeStep(String name) throws Exception {
        FacebookSdk.setApplicationId("app" + name); // a Facebook user with no account yet
        ActivityController<LoginGlobal> controller = Robolectric.buildActivity(LoginGlobal.class).setup();
        // For a user with no account, clicking the Facebook button leads to the InputDialog that
        // asks for an account name.
        controller.get().findViewById(R.id.lout_btn_login_fb).performClick();
        await("account name dialog", () -> ShadowDialog.getLatestDialog() instanceof InputDialog
                && ShadowDialog.getLatestDialog().isShowing());
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etxt_input)).setText(name);
        // OK with the registered name moves on to OtpLoginFragment; the controller is returned so
        // a caller can recreate the activity.
        dialog.findViewById(R.id.btnOK).performClick();
        shown(controller.get(), OtpLoginFragment.class);
        return controller;
    }

    private static void confirmCode(OtpLoginFragment otp) {
        ((EditText) otp.getView().findViewById(R.id.edit_OTP_Code)).setText("4321");
        otp.getView().findViewById(R.id.btn_Confirm).performClick();
    }
}
