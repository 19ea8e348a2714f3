/*
 * Runs the shop screen, Payment, as a game opens it with SDKManager.openShop after signing in
 * through Login and Register, against the account and shop servers that StandIns starts. paid
 * counts how many times the SDK reported a successful payment through the callback set in
 * startSdk. Store purchases go through BillingProcessor.store, which some tests replace with a
 * lambda that calls onProductPurchased; unpaidStore puts the earlier value back after each test.
 * The WebView only records the addresses it is asked to load, so browse fetches the page, records
 * its title as a history entry and calls the client's onPageFinished, which is where the shop
 * reads the result.
 */
package com.dorbetor.intecom.vtc.global.payment;

import static com.dorbetor.intecom.vtc.global.login.LoginTest.await;
import static com.dorbetor.intecom.vtc.global.login.LoginTest.sdkStartedByAGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.fragment.AccountUpdateFragment;
import com.dorbetor.intecom.vtc.global.fragment.ChangePasswordFragment;
import com.dorbetor.intecom.vtc.global.fragment.HistoryFragment;
import com.dorbetor.intecom.vtc.global.fragment.PaymentWebViewFragment;
import com.dorbetor.intecom.vtc.global.login.Login;
import com.dorbetor.intecom.vtc.global.login.register.Register;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AccountServer;
import standin.AccountShopServer;
import standin.StandIns;

/** The shop jobs, as SEASDK runs them: signed in through SDKManager.SignIn, then SDKManager.openShop(activity, 2). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The store value the class starts with; after each test it replaces paidStore or a failing
     * store.
     */
    private static final BillingProcessor.Store UNPAID = BillingProcessor.store;
    private FragmentActivity game;
    /**
     * Incremented by the success callback; it is an instance field, so each test starts at 0.
     */
    private int paid;
    /**
     * Kept so that a test can recreate the same shop activity.
     */
    private ActivityController<Payment> shopScreen;

    @Before
    public void startSdk() {
        game = sdkStartedByAGame();
        SDKManager.setDidPurchaseSuccessfully(() -> paid++); // as SEASDK.init: its paySuccess
    }

    @After
    public void unpaidStore() {
        BillingProcessor.store = UNPAID;
    }

    /** The store of a test: the purchase is paid, with a store order id and a receipt of its own. */
    private static void paidStore() {
        // Each purchase is answered at once with an order id of "GPA." plus the product id and a
        // new random receipt, so repeated purchases never share a receipt.
        BillingProcessor.store = (productId, handler) -> handler.onProductPurchased(productId, new TransactionDetails(
                new PurchaseInfo("{\"packageName\":\"com.ralritor.fire.kh\",\"purchaseTime\":1765000000000}",
                        purchase("GPA." + productId, "receipt-" + UUID.randomUUID()))));
    }

    private static PurchaseData purchase(String orderId, String token) {
        PurchaseData data = new PurchaseData();
        data.orderId = orderId;
        data.purchaseToken = token;
        return data;
    }

    /**
     * The same as LoginTest's signInScreen, except that it does not wait for the tracking answer.
     */
    private Login signInScreen() {
        SDKManager.SignIn(game, 1);
        Login login = Robolectric.buildActivity(Login.class, shadowOf(game).getNextStartedActivityForResult().intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        await("server list", () -> login.findViewById(R.id.spLanguage) != null
                && ((android.widget.Spinner) login.findViewById(R.id.spLanguage)).getCount() > 0);
        return login;
    }

    /** Registers a new account from the sign-in screen and signs in with it; returns its name. */
    private String signIn(String password) {
        Login login = signInScreen();
        // "s" plus ten hex digits, so each call registers a new account.
        String name = "s" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        login.findViewById(R.id.tv_Register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.txt_Register_UserName)).setText(name);
        ((EditText) register.findViewById(R.id.txt_Register_Password)).setText(password);
        ((CheckBox) register.findViewById(R.id.checkbox_agree)).setChecked(true);
        register.findViewById(R.id.btn_Register).performClick();
        // Only success is awaited; a refused registration would end in the timeout.
        await("registered", register::isFinishing);
        shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // Hands over to the three-argument signIn, which types the account in and waits for Login
        // to finish.
        return signIn(login, name, password);
    }

    private static String signIn(Login login, String name, String password) {
        ((EditText) login.findViewById(R.id.txt_UserName)).setText(name);
        ((EditText) login.findViewById(R.id.txt_Password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        // Finishing is taken as success; the result code is not checked.
        await("signed in", login::isFinishing);
        return name;
    }

    private Payment openShop() {
        SDKManager.openShop(game, 2);
        // openShop starts Payment for a result from the game; the controller is kept so the
        // activity can be recreated.
        shopScreen = Robolectric.buildActivity(Payment.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
        Payment shop = shopScreen.get();
        // Any of four states ends the wait: the shop has finished, a popup is showing, the package
        // list has an adapter, or the account update form is shown.
        await("shop opened", () -> shop.isFinishing() || popup() != null
                || ((ListView) shop.findViewById(R.id.lst_service)).getAdapter() != null
                || fragment(shop) instanceof AccountUpdateFragment);
        return shop;
    }

    private static Fragment fragment(FragmentActivity activity) {
        // Idling first lets pending fragment transactions commit, so the lookup returns the
        // fragment now shown, or null after it was removed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.lout_container_view);
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new row view instead of the one on screen; the listeners the
        // adapter sets on it act as they would on a shown row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // The latest popup the app showed; null when there is none or it was dismissed, so callers
        // only see a popup that is on screen.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /**
     * The same depth-first text search as LoginTest.shows, but over any view tree.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The WebView's browser: loads its last address from the stand-in, hands the page's title to its client. */
    private static String browse(WebView view) throws IOException {
        // The address the WebView was last asked to load, fetched here over a plain URL
        // connection.
        String url = shadowOf(view).getLastLoadedUrl();
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        // The page title becomes the title of the history entry, which the client reads in
        // onPageFinished; a page with no title gives an empty one.
        shadowOf(view).pushEntryToHistory(title.find() ? title.group(1) : "");
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        return page;
    }

    private static String post(String path, String token, JSONObject body) throws Exception {
        // Calls the account server's API directly with the signed-in access token, without going
        // through any screen.
        HttpURLConnection http = (HttpURLConnection) new URL("http://account.example/api/" + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Returns the info field of the JSON answer, or an empty string if it is absent.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optString("info");
    }

    @Test
    public void shopListsThePackagesByTabAndAnExpiredSessionAsksToSignInAgain() {
        String name = signIn("secret1");
        Payment shop = openShop();
        ListView list = shop.findViewById(R.id.lst_service);
        assertEquals(name, text(shop, R.id.tv_Content_Account));
        assertTrue(shop.findViewById(R.id.btn_KNB).isSelected());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("550 Gold", text(row(list, 1), R.id.tv_package_name));
        shop.findViewById(R.id.btn_MonthCard).performClick();
        assertEquals("Month card", text(row(list, 0), R.id.tv_package_name));
        shop.findViewById(R.id.btn_IAP).performClick();
        assertEquals("100 Gold (store)", text(row(list, 0), R.id.tv_package_name));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_account_info).getVisibility());

        // An access token the server does not know makes the next openShop ask the user to sign in
        // again.
        Common.getPreferenceUtil(game).putString(Constants.accessTokenKey, "expired-" + UUID.randomUUID());
        Payment again = openShop();
        assertEquals("Your session has expired, please sign in again", text(popup(), R.id.tv_Message));
        popup().findViewById(R.id.btn_OK).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1, shadowOf(again).getResultCode());
    }

    @Test
    public void webPaymentPageOpensSignedAndEndsUnpaid() throws IOException {
        String name = signIn("secret1");
        Payment shop = openShop();
        row(shop.findViewById(R.id.lst_service), 0).performClick();
        // Clicking a package on the default tab opens the web payment fragment in the container.
        PaymentWebViewFragment page = (PaymentWebViewFragment) fragment(shop);
        WebView web = page.getView().findViewById(R.id.webView_Payment);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://account.example/api/shop/pay?") && url.contains("packageKey=N100"));

        // After browse ends the page, the fragment is removed while the shop stays open, and
        // nothing is paid or shown in a popup.
        String answer = browse(web);
        assertTrue(answer, answer.contains("Not paid: this payment page takes no payment for 100 Gold"));
        assertEquals(null, fragment(shop));
        assertFalse(shop.isFinishing());
        assertEquals(0, paid);
        assertTrue(name, popup() == null);
    }

    @Test
    public void threePartPageResultPaysWithNoAmount() {
        signIn("secret1");
        Payment shop = openShop();
        row(shop.findViewById(R.id.lst_service), 1).performClick();
        WebView web = fragment(shop).getView().findViewById(R.id.webView_Payment);
        // A title of "vcoin_result:" followed by three parts joined by underscores: 550, 1 and a
        // message. The message shows in the popup and paid goes up by one.
        shadowOf(web).pushEntryToHistory("vcoin_result:550_1_Paid in a test");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://account.example/api/shop/pay?done=1");
        assertEquals(1, paid);
        assertTrue(shop.isFinishing());
        assertEquals("Paid in a test", text(popup(), R.id.tv_Vang));
    }

    @Test
    public void storePackageEndsUnpaidAfterItsOrder() {
        signIn("secret1");
        Payment shop = openShop();
        shop.findViewById(R.id.btn_IAP).performClick();
        // Counts the events before the click so that only the events from this purchase are
        // searched.
        int events = AccountServer.activities().size();
        row(shop.findViewById(R.id.lst_service), 0).performClick();
        // The store here is the unpaid one, so no payment is reported and a toast says so.
        await("unpaid answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("The payment did not go through", ShadowToast.getTextOfLatestToast());
        // Even so, the order is logged: a START_PAY_STORE event with an order number starting with
        // KH must be among the new events.
        assertTrue(AccountServer.activities().subList(events, AccountServer.activities().size()).stream().anyMatch(
                e -> "START_PAY_STORE".equals(e.optString("activityTypeExtend")) && e.optString("orderNo").startsWith("KH")));
        assertEquals(0, paid);
        assertFalse(shop.isFinishing());
    }

    @Test
    public void paidStorePurchaseIsConfirmedAndCredited() {
        // Swapped in first, so the purchase below is paid.
        paidStore();
        String name = signIn("secret1");
        Payment shop = openShop();
        shop.findViewById(R.id.btn_IAP).performClick();
        row(shop.findViewById(R.id.lst_service), 1).performClick();
        await("confirmed", () -> paid == 1);
        assertTrue(shop.isFinishing());
        assertEquals("550 gold credited to " + name, text(popup(), R.id.tv_Vang));
        // The preference stored under the account name lists purchases not yet confirmed; "[]"
        // means none are left.
        assertEquals("[]", Common.getPreferenceUtil(game).getString(name));
    }

    @Test
    public void failedConfirmIsListedAndItsRetryConfirmsAndRemovesIt() throws IOException {
        String name = signIn("secret1");
        Payment shop = openShop();
        shop.findViewById(R.id.btn_IAP).performClick();
        int dead;
        // Binding port 0 gets a free port, and closing the socket leaves a port that nothing
        // listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        // This store points the HTTP proxy at that dead port so the confirm request fails, then
        // installs paidStore and forwards the purchase to it.
        BillingProcessor.store = (productId, handler) -> {
            System.setProperty("http.proxyPort", String.valueOf(dead)); // the network drops as the store answers
            paidStore();
            BillingProcessor.store.purchase(productId, handler);
        };
        row(shop.findViewById(R.id.lst_service), 0).performClick();
        await("confirm failed", () -> ShadowToast.getLatestToast() != null);
        // The servers are started again before the history tab, so the retry can reach them.
        StandIns.start();
        assertEquals(0, paid);

        shop.findViewById(R.id.btn_History).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shop.findViewById(R.id.lst_History);
        // The failed confirm is kept on the device and listed once in History.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("100 Gold (store)", text(row(list, 0), R.id.tv_item_detail));
        // Tapping the row's status retries the confirm; success removes the row and credits the
        // 100 gold.
        row(list, 0).findViewById(R.id.tv_item_status).performClick();
        await("retry confirmed", () -> list.getAdapter().getCount() == 0);
        assertEquals("100 gold credited to " + name, text(popup(), R.id.tv_Vang));
        assertEquals("[]", Common.getPreferenceUtil(game).getString(name));
    }

    @Test
    public void successAndRefundTabsPageThroughTheReports() throws Exception {
        String name = signIn("secret1");
        String token = Common.getPreferenceUtil(game).getString(Constants.accessTokenKey);
        // Twelve store orders made through the API, one of them refunded next, leave eleven
        // successes: ten on the first page and one on the next.
        for (int i = 0; i < 12; i++) {
            String order = post("transaction/createorderpayment", token, new JSONObject().put("packageId", "I100"));
            post("transaction/gamepaymentiap", token, new JSONObject().put("uuid", order).put("packageId", "I100")
                    .put("productId", "kh.gold.100").put("receiptData", "receipt-" + i));
        }
        AccountShopServer.refund(name);
        Payment shop = openShop();
        shop.findViewById(R.id.btn_History).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment history = (HistoryFragment) shop.getSupportFragmentManager().findFragmentById(R.id.lout_Container_View);
        ListView list = shop.findViewById(R.id.lst_History);
        shop.findViewById(R.id.btn_Payment_Success).performClick();
        await("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Calls the scroll callback as if the last of the 10 rows were in view (first 5, 5
        // visible, 10 in total), which asks for the next page.
        history.onScroll(list, 5, 5, 10);
        await("next page", () -> list.getAdapter().getCount() == 11);
        assertEquals("Succeeded", text(row(list, 10), R.id.tv_item_status));

        shop.findViewById(R.id.btn_Payment_Refund).performClick();
        await("refunds", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Refunded", text(row(list, 0), R.id.tv_item_status));
        // the success tab's answer arriving after the switch keeps out of the refund tab
        history.onPostExecuteSuccess(TypeActionConnection.TYPE_ACTION_GET_SUCCESS_SECTION, "{\"responses\":[{\"status\":\"Succeeded\"}]}", "");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Refunded", text(row(list, 0), R.id.tv_item_status));
    }

    @Test
    public void accountThatNeedsItIsUpdatedInTheShop() {
        Login login = signInScreen();
        // The stored ad id shows the SDK has already read one; the next line changes only the
        // value in Constants.
        await("ad id", () -> !Common.getPreferenceUtil(game).getString("AdsID").isEmpty());
        Constants.advertisingId = "device-" + UUID.randomUUID(); // another device: its own guest account
        login.findViewById(R.id.btn_Play_Now).performClick();
        await("guest signed in", login::isFinishing);
        Payment shop = openShop();
        // A guest account opens the shop on the account update form instead of the package list.
        View form = fragment(shop).getView();
        String name = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        ((EditText) form.findViewById(R.id.edit_account_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_password)).setText("secret9");
        ((EditText) form.findViewById(R.id.edit_email)).setText(name + "@mail.example");
        form.findViewById(R.id.btn_update).performClick();
        await("updated", () -> name.equals(text(shop, R.id.tv_Content_Account)));
        assertEquals(name, SDKManager.userModel.getAccountName());
        assertEquals(name, Common.getPreferenceUtil(game).getString(Constants.usernameKey));
        await("answer shown", () -> shows(shop.getWindow().getDecorView(), "Account " + name + " is updated"));
        // After the update, the form fragment is removed from the container.
        assertEquals(null, fragment(shop));

        // The new name and password sign in on a new Login screen.
        signIn(signInScreen(), name, "secret9");
    }

    /** The system makes the shop's page and form again through their no-argument constructors, without the shop's callback. */
    @Test
    public void paymentPageAndPasswordFormOfARecreatedShopClose() {
        signIn("secret1");
        openShop();
        row(shopScreen.get().findViewById(R.id.lst_service), 1).performClick();
        // recreate destroys and rebuilds the activity, which restores the page fragment without
        // the shop's callback.
        Payment shop = shopScreen.recreate().get();
        WebView web = fragment(shop).getView().findViewById(R.id.webView_Payment);
        // The restored page's WebView is attached, so its client can still end the page.
        assertTrue(web.isAttachedToWindow());
        shadowOf(web).pushEntryToHistory("vcoin_result:550_1_Paid in a test");
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // A paid result closes the restored page.
        assertEquals(null, fragment(shop));

        shop.findViewById(R.id.btn_account_info).performClick();
        Payment again = shopScreen.recreate().get();
        View form = fragment(again).getView();
        assertTrue(form.isAttachedToWindow());
        ((EditText) form.findViewById(R.id.edit_Current_Password)).setText("secret1");
        ((EditText) form.findViewById(R.id.edit_New_Password)).setText("secret2");
        ((EditText) form.findViewById(R.id.edit_New_Password_2)).setText("secret2");
        form.findViewById(R.id.btn_Confirm).performClick();
        // The restored password form also closes once the server has answered.
        await("form closed", () -> fragment(again) == null);
    }

    @Test
    public void passwordChangedInTheShopSignsIn() {
        String name = signIn("secret1");
        Payment shop = openShop();
        shop.findViewById(R.id.btn_account_info).performClick();
        View form = ((ChangePasswordFragment) fragment(shop)).getView();
        ((EditText) form.findViewById(R.id.edit_Current_Password)).setText("secret1");
        ((EditText) form.findViewById(R.id.edit_New_Password)).setText("secret2");
        ((EditText) form.findViewById(R.id.edit_New_Password_2)).setText("secret2");
        form.findViewById(R.id.btn_Confirm).performClick();
        await("answer shown", () -> shows(shop.getWindow().getDecorView(), "Your password was changed"));
        assertEquals(null, fragment(shop));

        // The password really changed: signing in now works with secret2.
        signIn(signInScreen(), name, "secret2");
    }

    @Test
    public void termsAndGuideShowTheStandInsPagesAndCloseShopClosesThePaymentPage() throws IOException {
        signIn("secret1");
        Payment shop = openShop();
        // webView_Extend is the shop's own view for the terms and guide pages, separate from the
        // payment fragment's WebView.
        WebView web = shop.findViewById(R.id.webView_Extend);
        shop.findViewById(R.id.btn_Help).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(browse(web).contains("is not refunded once credited"));
        shop.findViewById(R.id.btn_Info).performClick();
        assertTrue(browse(web).contains("Choose a package"));
        // Back hides the extend view again.
        shop.findViewById(R.id.btn_Back).performClick();
        assertEquals(View.GONE, web.getVisibility());

        row(shop.findViewById(R.id.lst_service), 0).performClick();
        assertTrue(fragment(shop) instanceof PaymentWebViewFragment);
        // closeShop, called from the SDK as a game would call it, removes the payment fragment
        // that is showing.
        SDKManager.closeShop();
        assertEquals(null, fragment(shop));
    }
}
