/*
 * Signs a player in through the Login activity, fetches the payment page info with the saved
 * access token, then opens WebviewPayment three times with that same info. Sign-in must come
 * first, because the token in preferences and SDKManager.userModel both feed the expected sign.
 * The three openings check, in turn, the signed URL with an unpaid page, an unknown package that
 * ends with forcelogin, and a card answer pushed into the page history.
 */
package com.dorbetor.intecom.vtc.global.payment;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.sdkStartedByAGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.dorbetor.intecom.vtc.global.Browser;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.login.Login;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


/** WebviewPayment started with the extras it reads: the payment page info (data) and the package (packageKey). */
@RunWith(RobolectricTestRunner.class)
public class WebviewPaymentTest {
    /**
     * Each call builds a new activity; setup() takes it through create, start and resume, so the
     * page load has already been requested when it returns.
     */
    private WebviewPayment open(String data, String packageKey) {
        Intent intent = new Intent().putExtra("data", data).putExtra("packageKey", packageKey);
        return Robolectric.buildActivity(WebviewPayment.class, intent).setup().get();
    }

    @Test
    public void loadsTheSignedPaymentPageAndReturnsWhatItsTitleGives() throws Exception {
        FragmentActivity game = sdkStartedByAGame();
        // SignIn starts Login for a result, and the next line replays that started intent to build
        // the Login activity.
        SDKManager.SignIn(game, 1);
        Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        // Idling the main looper for 800 ms lets delayed UI work run before the form is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await("sign-in form", () -> login.findViewById(R.id.btn_Play_Now) != null);
        login.findViewById(R.id.btn_Play_Now).performClick();
        // A finishing Login activity is the signal that sign-in is complete and the token has been
        // stored.
        await("signed in", login::isFinishing);
        String token = Common.getPreferenceUtil(game).getString(Constants.accessTokenKey);
        // The "info" object of the account server's answer becomes the data extra for every
        // payment page opened below.
        String data = new JSONObject(Browser.fetch("http://account.example/api/account/wapinfo?access_token=" + token, "{}"))
                .getJSONObject("info").toString();

        WebviewPayment payment = open(data, "N100");
        WebView page = (WebView) payment.findViewById(R.id.webView_Payment);
        String name = SDKManager.userModel.getAccountName();
        // The expected sign is the encryption of account id, account name, token, 1001 and the
        // package key, joined by "|" with a trailing "|".
        assertEquals(Encryptor.encrypt(SDKManager.userModel.getAccountId() + "|" + name + "|" + token + "|1001|N100|"),
                Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("sign"));
        assertTrue(Browser.show(page).contains("Not paid"));
        assertTrue(!payment.isFinishing()); // an unpaid vcoin_result sets no result

        payment = open(data, "NO_SUCH_PACKAGE");
        Browser.show((WebView) payment.findViewById(R.id.webView_Payment));
        assertEquals(1, shadowOf(payment).getResultCode());
        assertEquals("forcelogin", shadowOf(payment).getResultIntent().getStringExtra("titileReturn"));

        payment = open(data, "N100"); // a paid card answer with no amount part
        page = (WebView) payment.findViewById(R.id.webView_Payment);
        // The history entry is pushed by hand, and onPageFinished is called directly so the
        // activity reads that entry as the page's answer.
        shadowOf(page).pushEntryToHistory("telco_result:1_1_Card accepted");
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(10, shadowOf(payment).getResultCode());
        // A default of -1 tells an absent extra apart from the 0 the test expects when the answer
        // "1_1_Card accepted" carries no amount part.
        assertEquals(0, shadowOf(payment).getResultIntent().getIntExtra("amount", -1));
        assertEquals("Card accepted", shadowOf(payment).getResultIntent().getStringExtra("message"));
    }
}
