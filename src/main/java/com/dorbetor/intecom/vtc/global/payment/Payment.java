/*
 * An in-game payment screen. It loads the account's web-payment info and the package lists from
 * the server, shows the packages in up to three groups, and runs the purchase for the package the
 * player picks. onCreate calls initViews, which starts requestWapInfo; when that succeeds,
 * requestGamePackages runs and its reply is passed through handlePackageData into showPackages.
 * Packages of payment type 3 are bought through Google Play billing: createOrder, then billing
 * purchase, then onProductPurchased, then confirmIapOrder. Any other package type hands off to a
 * navigator fragment. Every server reply comes back through onPostExecuteSuccess or
 * onPostExecuteError, keyed by TypeActionConnection, and these handlers read the shared fields
 * selectedPackage, packageKey, orderNo, pendingOrderJson and billingProcessor.
 */
package com.dorbetor.intecom.vtc.global.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.adapter.PaymentPackageAdapter;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.enums.TypeActionHitActivity;
import com.dorbetor.intecom.vtc.global.fragment.HistoryFragment;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.model.TransactionRecord;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, list listener, billing handler and request listener, so each
 * button, store event and server reply is dispatched back into the methods below.
 */
public class Payment extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        BillingProcessor.IBillingHandler, RequestListener {

    // PUT YOUR GOOGLE LICENSE KEY
    public static final String licenseKey = null;
    /**
     * Receives a new PaymentPackageAdapter each time showPackages runs, so the list shows only the
     * group chosen last.
     */
    private ListView packageListView;
    private Button iapButton, knbButton, monthCardButton, historyButton, helpButton, infoButton;
    /**
     * A group's array is filled by handlePackageData only when the server sends a non-empty
     * "packages" array for it. Otherwise it stays null, and the tab handlers in onClick check for
     * null to hide the list.
     */
    private JSONArray iapPackages, monthlyPackages, normalPackages;
    private Activity activity;
    private ApiConnection connectionManager;
    private PaymentPackageAdapter packageAdapter;
    private RelativeLayout containerLayout;
    private RelativeLayout  aboveLayout;
    private TextView vcoinContentText, accountNameText;
    private TextView vcoinTitleText;
    /**
     * Set when a package row is selected. It is read later when the create-order reply arrives, to
     * get the store product id for the purchase.
     */
    private PaymentInfo selectedPackage;
    /**
     * Set only on the in-app billing branch of package selection. saveTransactionHistory writes it
     * into each stored record.
     */
    private String selectedPackageName;
    /**
     * Raw JSON text of the last non-empty wapinfo reply. It is handed to navigator fragment 2
     * under the key "data" when a non-IAP package is picked.
     */
    private String wapInfoData;
    private WebView webView;
    /**
     * Screen size in pixels, read in initViews. width < height is treated as portrait, which hides
     * button labels; width > height is treated as landscape, which adds arrow icons to the group
     * tabs.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set from getKey of the selected package. It is sent as "packageId" in createOrder and
     * confirmIapOrder.
     */
    private String packageKey = "";
    /**
     * Built in handlePackageData from the server's term and guide content. An empty or "null"
     * value makes the Help and Info buttons show the coming-soon message instead of opening the
     * web view.
     */
    private String termUrl = "", guideUrl = "";
    private String reservedText = "";
    /**
     * Order number from the last create-order reply. It is sent as "orderNo" in the
     * START_PAY_STORE hit and as "uuid" in confirmIapOrder. An empty reply leaves the previous
     * value in place.
     */
    private String orderNo = "";
    // ObjCreateOrder
    private Map<String, String> confirmParams = new HashMap<String, String>();
    /**
     * Replaced on each confirmIapOrder call with that request's body, then serialized into the
     * transaction record.
     */
    private JSONObject confirmOrderJson = new JSONObject();
    // GoogleBilling
    private BillingProcessor billingProcessor = null;

    /**
     * Inflates the layout, registers this activity with Navigator, labels the buttons for the
     * current orientation, then binds views. The account-info fragment is shown only if it has not
     * run yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_ui_payment_type);
        activity = this;
        Navigator.setActivity(this);
        // In portrait the History, Help and Info buttons get the sdk_empty string. In landscape
        // they get their labels, and the vcoin title text is set only on this branch.
        if (Common.checkOrientationPortrait(this)) {
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_History, getResources().getString(R.string.sdk_empty));
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_Help, getResources().getString(R.string.sdk_empty));
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_Info, getResources().getString(R.string.sdk_empty));
        } else {
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_History, getResources().getString(R.string.sdk_btn_payment_history_txt));
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_Help, getResources().getString(R.string.sdk_btn_payment_policy_txt));
            Messages.setButtonText(findViewById(R.id.lout_Container_View),
                    R.id.btn_Info, getResources().getString(R.string.sdk_btn_payment_help_txt));
            // TEXT VCOIN
            Messages.setTextViewText(findViewById(R.id.lout_Container_View),
                    R.id.tv_Titile_Vcoin, getResources().getString(R.string.sdk_vcoin_txt));
        }
        Common.showLog("--------------------" + Common.getPreferenceUtil(activity).getString(
                Constants.accountIdKey));

        containerLayout = (RelativeLayout) findViewById(R.id.lout_Container_View);
        aboveLayout = (RelativeLayout) findViewById(R.id.lout_Above);
        // Must run before loadAccountInfo, because that method's callback writes into
        // accountNameText, which initViews assigns.
        initViews();
        // An accountInfoState of -1 means the account-info step has not run. Its callback sets the
        // value to 0, so later openings of this screen skip it.
        if (AppFlags.accountInfoState == -1)
            loadAccountInfo();
    }

    /**
     * Opens navigator fragment 3. When it reports back, params[0] holds a JSON string: its
     * "accountName" is stored in the user model and under two preference keys and shown on screen,
     * and its "description" is shown as an info Crouton.
     */
    private void loadAccountInfo() {
        Navigator.showFragmentWithCallback(3, null,
                true, new Callback() {
            @Override
            public <T> void onHandlerCallBack(int code, T... params) {
                // String.valueOf turns a null params[0] into the text "null". new JSONObject then
                // throws on that text, and the catch below handles it.
                String messageString = String.valueOf(params[0]);
                try {
                    JSONObject jsonObject = new JSONObject(
                            messageString);
                    String accountName = jsonObject.optString("accountName");
                    SDKManager.userModel.setAccountName(accountName);
                    Common.getPreferenceUtil(activity).putString(
                            Constants.usernameKey, accountName);
                    Common.getPreferenceUtil(activity).putString(
                            Constants.vtcAccountNameKey, accountName);
                    accountNameText.setText(accountName);
                    Crouton.makeText(activity,
                            jsonObject.optString("description"), Style.INFO).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the state becomes 0 whether or not the JSON parsed.
                AppFlags.accountInfoState = 0;
            }
        });
    }

    /**
     * Binds every button to this click listener and configures the web view. It then creates the
     * ApiConnection and starts the wapinfo request that begins the loading chain, reads the screen
     * size, and sends the af_initiated_checkout event through SDKManager with an empty value map.
     */
    private void initViews() {
        packageListView = (ListView) findViewById(R.id.lst_service);
        Button backButton = (Button) findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);
        accountNameText = (TextView) findViewById(R.id.tv_Content_Account);
        vcoinContentText = (TextView) findViewById(R.id.tv_Content_Vcoin);
        vcoinTitleText = (TextView) findViewById(R.id.tv_Titile_Vcoin);
        // The vcoin texts start hidden, and no code in this class makes them visible again.
        vcoinContentText.setVisibility(View.GONE);
        vcoinTitleText.setVisibility(View.GONE);
        knbButton = (Button) findViewById(R.id.btn_KNB);
        knbButton.setOnClickListener(this);
        monthCardButton = (Button) findViewById(R.id.btn_MonthCard);
        monthCardButton.setOnClickListener(this);
        iapButton = (Button) findViewById(R.id.btn_IAP);
        iapButton.setOnClickListener(this);
        Button closeButton = (Button) findViewById(R.id.btn_Close);
        closeButton.setOnClickListener(this);

        Button accountInfoButton = (Button) findViewById(R.id.btn_account_info);
        accountInfoButton.setOnClickListener(this);
        // The account-info button is shown only when AppFlags.showAccountInfo equals 1; any other
        // value hides it.
        if (AppFlags.showAccountInfo == 1)
            accountInfoButton.setVisibility(View.VISIBLE);
        else
            accountInfoButton.setVisibility(View.GONE);

        helpButton = (Button) findViewById(R.id.btn_Help);
        helpButton.setOnClickListener(this);
        infoButton = (Button) findViewById(R.id.btn_Info);
        infoButton.setOnClickListener(this);
        historyButton = (Button) findViewById(R.id.btn_History);
        historyButton.setOnClickListener(this);
        // JavaScript and wide viewport are enabled because the term and guide pages are loaded
        // into this view by loadWebPage.
        webView = (WebView) findViewById(R.id.webView_Extend);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Must be created before requestWapInfo and every other send method. Passing this activity
        // as the listener routes all replies to onPostExecuteSuccess and onPostExecuteError.
        connectionManager = new ApiConnection(this, this);
        requestWapInfo();
        // get size of screen
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getSize fills the Point with the display's width and height in pixels. These are
        // compared later to choose between the portrait and landscape layouts.
        Point pointSize = new Point();
        display.getSize(pointSize);
        screenWidth = pointSize.x;
        screenHeight = pointSize.y;

        // Hit activity af_initiated_checkout
        SDKManager.hitActivityAppsFlyer(this,
                "af_initiated_checkout", new HashMap<String, Object>());

        // Hide Text
        if (screenWidth < screenHeight) {
            // Portrait (width below height) clears the account-info label; landscape sets it to
            // the translated label.
            accountInfoButton.setText("");
        } else {
            accountInfoButton.setText(Messages.translate(getResources().getString(
                    R.string.sdk_btn_account_info_txt)));
        }

    }

    /**
     * Appends one TransactionRecord to a JSON list kept in preferences under a key equal to the
     * current username, so each account has its own history. Dates use day/month/year and times
     * use 24-hour hour:minute. For example, a stored list of two records becomes a list of three.
     */
    private void saveTransactionHistory(String confirmOrderJson, String confirmParams) {
        // SavePayment
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        String formattedDate = df.format(c.getTime());
        String formattedTime = df2.format(c.getTime());
        Gson gson = new Gson();
        String recordsJson = Common.getPreferenceUtil(activity).getString(Common.getPreferenceUtil(this).getString(
                Constants.usernameKey));
        // An empty value or the literal text "null" counts as having no history yet, so a new
        // one-element list is written.
        if (recordsJson.equals("") || recordsJson.equals("null")) {
            // The first record for this account.
            List<TransactionRecord> transactionRecords = new ArrayList<TransactionRecord>();
            TransactionRecord trans = new TransactionRecord();
            trans.setPackageName(selectedPackageName);
            trans.setOrderData(confirmOrderJson);
            trans.setParams(confirmParams);
            trans.setDate(formattedDate);
            trans.setTime(formattedTime);
            trans.setAccountName(Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
            transactionRecords.add(trans);
            recordsJson = gson.toJson(transactionRecords);
            Common.getPreferenceUtil(activity).putString(
                    Common.getPreferenceUtil(this).getString(Constants.usernameKey), recordsJson);
        } else {
            // A TypeToken is needed because the element type of a generic list is erased at
            // runtime, and Gson needs it to build TransactionRecord objects.
            List<TransactionRecord> transactionRecords = gson
                    .fromJson(recordsJson, new TypeToken<List<TransactionRecord>>() {
                    }.getType());
            // add new object to List
            TransactionRecord trans = new TransactionRecord();
            trans.setPackageName(selectedPackageName);
            trans.setOrderData(confirmOrderJson);
            trans.setParams(confirmParams);
            trans.setDate(formattedDate);
            trans.setTime(formattedTime);
            trans.setAccountName(Common.getPreferenceUtil(activity).getString(Constants.usernameKey));

            transactionRecords.add(trans);
            recordsJson = gson.toJson(transactionRecords);
            Common.getPreferenceUtil(activity).putString(
                    Common.getPreferenceUtil(this).getString(Constants.usernameKey), recordsJson);
        }
    }

    // remove Last Cached Iap
    private void removeLastCachedIap() {
        // Removes the last record from the per-user history list and writes the shortened list
        // back. It runs when the server confirms an IAP order, dropping the record that
        // confirmIapOrder saved just before sending. It expects at least one stored record.
        Common.showLog("initRemoveCacheIap: "
                + Common.getPreferenceUtil(activity).getString(
                Common.getPreferenceUtil(this).getString(Constants.usernameKey)));
        String recordsJson = Common.getPreferenceUtil(activity).getString(
                Common.getPreferenceUtil(this).getString(Constants.usernameKey));
        Gson gson = new Gson();
        List<TransactionRecord> transactionRecords = gson
                .fromJson(recordsJson, new TypeToken<List<TransactionRecord>>() {
                }.getType());
        // The newest record is always at the end, because saveTransactionHistory appends.
        transactionRecords.remove(transactionRecords.size() - 1);
        recordsJson = gson.toJson(transactionRecords);
        Common.getPreferenceUtil(activity).putString(
                Common.getPreferenceUtil(this).getString(Constants.usernameKey), recordsJson);
    }

    /**
     * Appends a tracking payload to the "PAYMENT_CACHE" string with ",," as the separator. For
     * example, "A,," plus entry "B" becomes "A,,B,,".
     */
    private void saveOrderNo(String orderJson) {
        Common.showLog("initSaveOrderNo");
        String cache = Common.getPreferenceUtil(activity).getString("PAYMENT_CACHE");
        // Each entry ends with ",,", so the stored string is a list of payloads separated by that
        // marker.
        cache += orderJson + ",,";
        Common.getPreferenceUtil(activity).putString("PAYMENT_CACHE", cache);
    }

    /**
     * Runs after a FINISH_PAY_STORE hit succeeds and shortens the payload cache. For "A,," the
     * split gives ["A"], and after dropping the last element the list is empty, so the key is
     * removed.
     */
    private void removeCompletedOrderNo() {
        Common.showLog("initRemoveOrderNo: "
                + Common.getPreferenceUtil(activity).getString("PAYMENT_CACHE"));
        String cache = Common.getPreferenceUtil(activity).getString(
                "PAYMENT_CACHE");
        // An empty value or the text "null" means there is nothing queued.
        if (cache != null && !cache.equals("")
                && !cache.equals("null")) {
            // String.split drops trailing empty strings. Traced: "A,,B,," gives ["A","B"], and the
            // list then becomes ["A"].
            String[] entries = cache.split(",,");
            List<String> entryList = new ArrayList<String>();
            for (int i = 0; i < entries.length; i++) {
                entryList.add(entries[i]);
                Common.showLog(i + " ----- " + entries[i]);
            }
            entryList.remove(entryList.size() - 1);
            // With entries left, the first list entry is sent as a FINISH hit, and the stored
            // string loses everything up to and including the first ",,": "A,,B,," is stored as
            // "B,,".
            if (entryList.size() > 0) {
                hitActivityServer("FINISH_PAY_STORE", entryList.get(0), "");
                Common.getPreferenceUtil(activity).putString(
                        "PAYMENT_CACHE",
                        cache.substring(
                                cache.indexOf(",,") + 2,
                                cache.length()));
            } else
                Common.getPreferenceUtil(activity).remove("PAYMENT_CACHE");
        }
    }

    /**
     * Called after the wapinfo reply. It sends the first queued payload from an earlier session as
     * a FINISH_PAY_STORE hit. The cache itself is not changed here; removal happens in
     * removeCompletedOrderNo when that hit succeeds.
     */
    private void checkPendingOrderNo() {
        Common.showLog("initCheckOrderNo: "
                + Common.getPreferenceUtil(activity).getString("PAYMENT_CACHE"));
        String cache = Common.getPreferenceUtil(activity).getString(
                "PAYMENT_CACHE");
        if (cache != null && !cache.equals("")
                && !cache.equals("null")) {
            // For "A,,B,," this yields ["A","B"], and only "A" is sent.
            String[] entries = cache.split(",,");
            List<String> entryList = new ArrayList<String>();
            for (int i = 0; i < entries.length; i++) {
                entryList.add(entries[i]);
            }
            hitActivityServer("FINISH_PAY_STORE", entryList.get(0), "");
        }
    }

    /**
     * JSON text of the last START_PAY_STORE payload. onProductPurchased queues it in the cache and
     * sends it again as the FINISH payload.
     */
    private String pendingOrderJson;

    /**
     * Builds a tracking payload of account, device and build fields plus a nested trackingModel,
     * and sends it to "app/activity". For START_PAY_STORE the built JSON is sent and remembered in
     * pendingOrderJson. For FINISH_PAY_STORE the built JSON is not sent: activityTypeExtend is
     * parsed as an earlier saved payload and re-sent. Any other actionType sends nothing.
     */
    private void hitActivityServer(String actionType, String activityTypeExtend,
                                   String orderNo) {
        JSONObject json = new JSONObject();
        try {
            JSONObject trackingJson = new JSONObject();
            trackingJson.put("gaTrackingId", Common.getPreferenceUtil(activity).getString(
                    "GA_ID"));
            trackingJson.put("gaClientId",
                    Common.getPreferenceUtil(activity).getString("GA_CLIENT_ID"));
            trackingJson.put("hitType", "event");
            json.put("activityType", TypeActionHitActivity.TYPE_ACTION_OTHER
                    .getValuesTypeAction());
            // The action name is upper-cased, so callers may pass it in any case.
            json.put("activityTypeExtend", actionType.toUpperCase());
            json.put("accountName",
                    Common.getPreferenceUtil(this).getString(Constants.usernameKey));
            json.put("accountId", Common.getPreferenceUtil(this).getString(
                    Constants.accountIdKey));
            json.put("orderNo", orderNo);
            json.put("clientId",
                    Common.getPreferenceUtil(activity).getString("CLIENT_ID"));
            json.put("deviceType", 4);
            json.put("deviceToken",
                    Common.getPreferenceUtil(activity).getString("DeviceToken"));
            json.put("manufacture", Device.manufacturer);
            json.put("modelName", Device.model);
            json.put("adsId", Common.getPreferenceUtil(activity).getString("AdsID"));
            json.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            json.put("operatingSystemVersion", Device.releaseVersion);
            json.put("utm",
                    Common.getPreferenceUtil(activity).getString("url_install"));
            // In the Android org.json JSONObject, putting a null value removes the key, so
            // "agency" is left out of the payload.
            json.put("agency", null);
            json.put("trackingModel", trackingJson);
            json.put("screenResolution", Constants.screenResolution);
            json.put("gameVersion", Constants.gameVersion);
            json.put("sdkVersion", Constants.sdkVersion);
            json.put("bundleId", Constants.bundleId);
            json.put("direct", AppFlags.direct);
            Common.showLog("hitActivityServer:---" + json);
            // CONNECTION HIT ACTIVITY
            if (connectionManager != null) {
                // Uses equals on the raw actionType, so unlike the uppercased field, only the
                // exact upper-case names START_PAY_STORE and FINISH_PAY_STORE send a request.
                if (actionType.equals("START_PAY_STORE")) {
                    connectionManager.sendRequest(
                            TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP,
                            ApiUrls.buildUrl("app/activity"), json, true, false, "");
                    // Stored after the send call, so the same payload can later be queued and
                    // re-sent as the FINISH step.
                    pendingOrderJson = json.toString();
                } else if (actionType.equals("FINISH_PAY_STORE")) {
                    Common.showLog("initHitActionPayment: " + activityTypeExtend);
                    // Throws JSONException when the cached entry is not valid JSON, and the catch
                    // below ends the call without sending.
                    JSONObject finishJson = new JSONObject(activityTypeExtend);
                    finishJson.put("activityTypeExtend", "FINISH_PAY_STORE");
                    connectionManager.sendRequest(
                            TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP,
                            ApiUrls.buildUrl("app/activity"), finishJson, true, false, "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the package groups from "manage/game-packages". The query carries client, version,
     * bundle, direct flag and username, the body carries device and account fields, and a Bearer
     * token is read from preferences. The reply arrives as TYPE_ACTION_GET_PACKAGE_GAME.
     */
    private void requestGamePackages() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", Constants.clientId);
        params.put("game_version", Constants.gameVersion);
        // HashMap.put replaces the value for an existing key, so repeating a key here leaves one
        // entry with the same value.
        params.put("game_version", Constants.gameVersion);
        params.put("device_type", String.valueOf(4));
        params.put("bundle_id", getPackageName());
        params.put("direct", String.valueOf(AppFlags.direct));
        params.put("bundle_id", getPackageName());
        params.put("direct", String.valueOf(AppFlags.direct));
        params.put("username",
                Common.getPreferenceUtil(this).getString(Constants.usernameKey));
        JSONObject body = new JSONObject();
        try {
            body.put("manufacture", Device.manufacturer);
            body.put("modelName", Device.model);
            body.put("operatingSystem", Constants.platform + " "
                    + Device.releaseVersion);
            body.put("operatingSystemVersion", Device.releaseVersion);
            body.put("clientId", Constants.clientId);
            body.put("deviceToken", Constants.deviceToken);
            body.put("deviceType", 4);
            body.put("accountId",
                    Common.getPreferenceUtil(this).getString(Constants.accountIdKey));
            body.put("accountName",
                    Common.getPreferenceUtil(this).getString(Constants.usernameKey));
            body.put("screenResolution", Constants.screenResolution);
            body.put("gameVersion", Constants.gameVersion);
            body.put("sdkVersion", Constants.sdkVersion);
            body.put("bundle_id", getPackageName());
            body.put("direct", AppFlags.direct);
            Common.showLog("objGetGameProfile" + body.toString());
            String token = "Bearer "
                    + Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey);
            // Unlike the wapinfo and order calls, the path is passed without ApiUrls.buildUrl, and
            // the fourth argument is false.
            connectionManager.sendRequest(
                    TypeActionConnection.TYPE_ACTION_GET_PACKAGE_GAME,
                    "manage/game-packages"
                            + ApiUrls.buildQuery(params), body, false, true,
                    token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "inAppPurchase", "monthly" and "normal" objects. For each one with a non-empty
     * "packages" array it shows the matching tab, titles it from "title" and keeps the array. It
     * then picks a default tab, sets up the term and guide buttons, and shows or hides History.
     */
    private void handlePackageData(JSONObject data) {
        Common.showLog("handleData: " + data.toString());
        if (data != null) {
            // SET PACKAGE IAP
            if (data.optJSONObject("inAppPurchase") != null) {
                // optJSONObject returns null for a missing or non-object value, which the check
                // above relies on.
                JSONObject iapObject = data.optJSONObject("inAppPurchase");
                JSONArray iapArray = iapObject.optJSONArray("packages");
                if (iapArray != null && iapArray.length() > 0) {
                    iapButton.setVisibility(View.VISIBLE);
                    iapButton.setText(iapObject.optString("title"));
                    iapPackages = iapArray;
                }
            }
            // SET PACKAGE MONTH
            if (data.optJSONObject("monthly") != null) {
                JSONObject monthObject = data.optJSONObject("monthly");
                JSONArray monthArray = monthObject.optJSONArray("packages");
                if (monthArray != null && monthArray.length() > 0) {
                    monthCardButton.setVisibility(View.VISIBLE);
                    monthCardButton.setText(monthObject.optString("title"));
                    monthlyPackages = monthArray;
                }
            }
            // SET PACKAGE KNB
            if (data.optJSONObject("normal") != null) {
                JSONObject normalObject = data.optJSONObject("normal");
                JSONArray normalArray = normalObject.optJSONArray("packages");
                if (normalArray != null && normalArray.length() > 0) {
                    knbButton.setVisibility(View.VISIBLE);
                    knbButton.setText(normalObject.optString("title"));
                    normalPackages = normalArray;
                }
            }
            // DEFAULT PACKAGE
            if (knbButton.getVisibility() == View.VISIBLE) {
                // The default tab is chosen by priority, normal then monthly then in-app: the
                // first visible one is selected and its list is shown.
                knbButton.setSelected(true);
                monthCardButton.setSelected(false);
                iapButton.setSelected(false);
                showPackages(normalPackages);
            } else if (monthCardButton.getVisibility() == View.VISIBLE) {
                knbButton.setSelected(false);
                monthCardButton.setSelected(true);
                iapButton.setSelected(false);
                showPackages(monthlyPackages);
            } else if (iapButton.getVisibility() == View.VISIBLE) {
                knbButton.setSelected(false);
                monthCardButton.setSelected(false);
                iapButton.setSelected(true);
                showPackages(iapPackages);
            }

            // SHOW IN LANDSCAPE
            if (screenWidth > screenHeight) {
                // In landscape the same first visible tab also gets the white arrow icon, and its
                // list is rebuilt.
                if (knbButton.getVisibility() == View.VISIBLE) {
                    knbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.sdk_ic_arrow_right_white, 0);
                    showPackages(normalPackages);
                } else if (monthCardButton.getVisibility() == View.VISIBLE) {
                    monthCardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.sdk_ic_arrow_right_white, 0);
                    showPackages(monthlyPackages);
                } else if (iapButton.getVisibility() == View.VISIBLE) {
                    iapButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.sdk_ic_arrow_right_white, 0);
                    showPackages(iapPackages);
                }
            }
        }
        // A term button appears only when "termTitle" is neither empty nor the text "null".
        // optString returns "" for a missing key.
        if (!data.optString("termTitle").equals("null")
                && !data.optString("termTitle").equals("")) {
            if (screenWidth < screenHeight) {
                helpButton.setText("");
            } else
                helpButton.setText(data.optString("termTitle"));
            // The language is appended as a query parameter. A termContent of "X?id=1" becomes
            // "X?id=1&lang=" followed by Constants.defaultLanguage. The content is expected to
            // already have a query string.
            termUrl = data.optString("termContent") + "&lang="
                    + Constants.defaultLanguage;
            helpButton.setVisibility(View.VISIBLE);
        } else
            helpButton.setVisibility(View.GONE);

        if (!data.optString("guideTitle").equals("null")
                && !data.optString("guideTitle").equals("")) {
            if (screenWidth < screenHeight) {
                infoButton.setText("");
            } else
                infoButton.setText(data.optString("guideTitle"));
            guideUrl = data.optString("guideContent") + "&lang="
                    + Constants.defaultLanguage;
            infoButton.setVisibility(View.VISIBLE);
        } else
            infoButton.setVisibility(View.GONE);

        if (data.optString("showTransactionHistory") != null){
            // optInt yields 0 for a missing or non-numeric value, so History is shown only when
            // the server sends 1.
            if (data.optInt("showTransactionHistory") == 1) {
                historyButton.setVisibility(View.VISIBLE);
            } else {
                historyButton.setVisibility(View.GONE);
            }
        } else{
            historyButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each package object into a PaymentInfo. A missing string field becomes "" and a missing
     * number becomes 0. A new adapter is then bound and the selection listener attached. Callers
     * pass a non-null array.
     */
    private void showPackages(JSONArray arrayPackages) {
        List<PaymentInfo> listPaymentInfo = new ArrayList<PaymentInfo>();
        // Each optJSONObject(i) re-reads the same element. A non-object element would make it
        // return null and throw here.
        for (int i = 0; i < arrayPackages.length(); i++) {
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setName(arrayPackages.optJSONObject(i).optString("name"));
            paymentInfo.setDescription(arrayPackages.optJSONObject(i).optString("description"));
            paymentInfo.setPromotionalPercent(arrayPackages.optJSONObject(i).optInt("promotionalPercent"));
            paymentInfo.setImageUrl(arrayPackages.optJSONObject(i).optString("imageUrl"));
            paymentInfo.setKey(arrayPackages.optJSONObject(i).optString("key"));
            paymentInfo.setPriceGold(arrayPackages.optJSONObject(i).optInt("priceGold"));
            paymentInfo.setPriceVcoin(arrayPackages.optJSONObject(i).optInt("priceVcoin"));
            paymentInfo.setPriceUsd(arrayPackages.optJSONObject(i).optInt("priceUsd"));
            paymentInfo.setPriceVnd(arrayPackages.optJSONObject(i).optInt("priceVnd"));
            paymentInfo.setCurrency(arrayPackages.optJSONObject(i).optString("currency"));
            paymentInfo.setTotalGold(arrayPackages.optJSONObject(i).optInt("totalGold"));
            paymentInfo.setMoneyScale(arrayPackages.optJSONObject(i).optInt("moneyScale"));
            paymentInfo.setMappingKeyGoogle(arrayPackages.optJSONObject(i).optString("mappingKeyGoogle"));
            paymentInfo.setPackageType(arrayPackages.optJSONObject(i).optInt("packageType"));
            paymentInfo.setPackagePaymentType(arrayPackages.optJSONObject(i).optInt("packagePaymentType"));
            paymentInfo.setContent(arrayPackages.optJSONObject(i).optString("content"));
            paymentInfo.setPromotionalText(arrayPackages.optJSONObject(i).optString("promotionalText"));
            listPaymentInfo.add(paymentInfo);
        }
        // A fresh adapter per call means the selection listener is re-attached each time a tab is
        // shown.
        packageAdapter = new PaymentPackageAdapter(this,
                R.layout.sdk_row_payment_type, listPaymentInfo);
        packageListView.setAdapter(packageAdapter);
        packageListView.setOnItemClickListener(this);
        packageAdapter.setOnPackageSelectedListener(new PaymentPackageAdapter.OnPackageSelectedListener() {

            // Runs when a row's package is picked. It stores the selection and its key, then
            // either opens the web-payment fragment or, for payment type 3, starts an in-app
            // order.
            @Override
            public void onPackageSelected(PaymentInfo paymentInfo) {
                // A new BillingProcessor is created on every selection, and only the latest is
                // kept: the one before is released. onActivityResult and onDestroy work on that one.
                if (billingProcessor != null)
                    billingProcessor.release();
                billingProcessor = new BillingProcessor(activity, licenseKey, Payment.this);
                // Read again when the create-order reply arrives, to get the store product id.
                selectedPackage = paymentInfo;
                packageKey = paymentInfo.getKey();
                // type 3 packages are paid only through in-app billing
                if (selectedPackage.getPackagePaymentType() != 3) {
                    // The fragment receives the wapinfo JSON and the package key.
                    Bundle bundlePayment = new Bundle();
                    bundlePayment.putString("data", wapInfoData);
                    bundlePayment.putString("packageKey", paymentInfo.getKey());
                    Navigator
                            .showFragmentWithCallback(
                                    2,
                                    bundlePayment, true, new Callback() {

                                        @Override
                                        public <T> void onHandlerCallBack(int method,
                                                                          T... params) {
                                            // Callback code 1 returns result 1 to the caller and
                                            // closes. Any other code is a completed payment, with
                                            // params[0] as the message and params[1] as the
                                            // amount.
                                            if (method == 1) {
                                                setResult(1);
                                                finish();
                                            } else {
                                                String message = String.valueOf(params[0]);
                                                // Integer.parseInt throws NumberFormatException if
                                                // params[1] is not an integer string.
                                                int amount = Integer.parseInt(String
                                                        .valueOf(params[1]));
                                                handlePurchaseSuccess(message, amount);

                                                // Code 3 reports a card update and code 2 a portal
                                                // update. Other codes send no extra hit.
                                                if (method == 3) {
                                                    SDKManager.initHitOtherAction(activity,
                                                            "GAME_PAYMENT_UPDATE_CARD");
                                                } else if (method == 2) {
                                                    SDKManager.initHitOtherAction(activity,
                                                            "GAME_PAYMENT_UPDATE_PORTAL");
                                                }
                                            }
                                        }
                                    });
                } else {
                    Common.showLog("only IAP");
                    // The order reply arrives as TYPE_ACTION_CREATE_ORDER, where
                    // billingProcessor.purchase is started.
                    createOrder(packageKey);
                    // Kept for saveTransactionHistory, which runs after the purchase completes.
                    selectedPackageName = paymentInfo.getName();
                }
            }
        });
    }

    /**
     * Back and Close first dismiss the web view if it is showing, and only finish when it is not.
     * The group tabs rebuild and show their list, or hide it when the group is null. Help and Info
     * load their URLs, History pushes a fragment, and account info opens fragment 4.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_Back || id == R.id.btn_Close) {
            if (webView.getVisibility() == View.GONE)
                finish();
            else
                webView.setVisibility(View.GONE);
        } else if (id == R.id.btn_KNB) {
            // A null group means the server sent no packages for it, so the list is hidden rather
            // than left showing another group.
            if (normalPackages == null) {
                packageListView.setVisibility(View.GONE);
            } else {
                showPackages(normalPackages);
                packageListView.setVisibility(View.VISIBLE);
            }
            knbButton.setSelected(true);
            monthCardButton.setSelected(false);
            iapButton.setSelected(false);
            // In landscape only the chosen tab gets the white arrow and the others get the plain
            // one. The two other tab branches follow the same pattern.
            if (screenWidth > screenHeight) {
                knbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right_white, 0);
                monthCardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
                iapButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
            }
        } else if (id == R.id.btn_MonthCard) {
            if (monthlyPackages == null) {
                packageListView.setVisibility(View.GONE);
            } else {
                showPackages(monthlyPackages);
                packageListView.setVisibility(View.VISIBLE);
            }
            knbButton.setSelected(false);
            monthCardButton.setSelected(true);
            iapButton.setSelected(false);
            if (screenWidth > screenHeight) {
                knbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
                iapButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
                monthCardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right_white, 0);
            }
        } else if (id == R.id.btn_IAP) {
            if (iapPackages == null) {
                packageListView.setVisibility(View.GONE);
            } else {
                showPackages(iapPackages);
                packageListView.setVisibility(View.VISIBLE);
            }
            knbButton.setSelected(false);
            monthCardButton.setSelected(false);
            iapButton.setSelected(true);
            if (screenWidth > screenHeight) {
                knbButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
                monthCardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right, 0);
                iapButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.sdk_ic_arrow_right_white, 0);
            }
        } else if (id == R.id.btn_Help) {
            // A URL that is empty or the text "null" shows the translated coming-soon Crouton
            // instead of opening the web view.
            if (termUrl == null || termUrl.equals("") || termUrl.equals("null")) {
                Crouton.makeText(
                        this,
                        Messages.translate(getResources().getString(
                                R.string.sdk_comming_soon)), Style.INFO).show();
            } else {
                webView.setVisibility(View.VISIBLE);
                loadWebPage(activity, webView, termUrl);
            }
        } else if (id == R.id.btn_Info) {
            if (guideUrl == null || guideUrl.equals("") || guideUrl.equals("null")) {
                Crouton.makeText(
                        this,
                        Messages.translate(getResources().getString(
                                R.string.sdk_comming_soon)), Style.INFO).show();
            } else {
                webView.setVisibility(View.VISIBLE);
                loadWebPage(activity, webView, guideUrl);
            }
        } else if (id == R.id.btn_History) {
            HistoryFragment historyFragment = new HistoryFragment();
            FragmentTransaction transactionHistory = getSupportFragmentManager()
                    .beginTransaction();
            transactionHistory.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit);
            // Replaces the whole container and adds the change to the back stack, so the back key
            // returns to the package screen.
            transactionHistory.replace(R.id.lout_Container_View, historyFragment);
            transactionHistory.addToBackStack(null);
            transactionHistory.commit();
        } else if (id == R.id.btn_account_info) {
            // Fragment 4's callback passes JSON in params[0], and only its "description" is shown.
            Navigator.showFragmentWithCallback(
                    4, null, true, new Callback() {
                        @Override
                        public <T> void onHandlerCallBack(int method, T... params) {
                            Common.showLog("********************:" + method);
                            String messageString = String.valueOf(params[0]);
                            try {
                                JSONObject jsonObject = new JSONObject(messageString);
                                Crouton.makeText(activity,
                                        jsonObject.optString("description"), Style.INFO)
                                        .show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * finish runs after the default back handling in every case, including when the history
     * fragment is on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Row picks are handled by the adapter's OnPackageSelectedListener, so this handler does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long itemId) {
    }

    /**
     * Fetches account wapinfo from "account/wapinfo". The query keys are the Constants key names
     * themselves, mapped to the stored username and access token. A success starts the package
     * request and the pending-cache retry; a failure may show the relogin dialog or close the
     * screen.
     */
    private void requestWapInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // Constants.usernameKey serves both as the query parameter name and as the preference key
        // its value is read from.
        params.put(Constants.usernameKey,
                Common.getPreferenceUtil(this).getString(Constants.usernameKey));
        params.put(Constants.accessTokenKey,
                Common.getPreferenceUtil(this).getString(Constants.accessTokenKey));
        JSONObject obj = new JSONObject();
        try {
            obj.put("manufacture", Device.manufacturer);
            obj.put("modelName", Device.model);
            obj.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            obj.put("operatingSystemVersion", Device.releaseVersion);
            obj.put("clientId", Constants.clientId);
            obj.put("deviceToken", Constants.deviceToken);
            obj.put("deviceType", 4);
            obj.put("accountId",
                    Common.getPreferenceUtil(this).getString(Constants.accountIdKey));
            obj.put("accountName",
                    Common.getPreferenceUtil(this).getString(Constants.usernameKey));
            obj.put("screenResolution", Constants.screenResolution);
            obj.put("gameVersion", Constants.gameVersion);
            obj.put("sdkVersion", Constants.sdkVersion);
            obj.put("bundleId", getPackageName());
            obj.put("direct", AppFlags.direct);
            Common.showLog("objGetWapInfo" + obj.toString());
            String token = "Bearer "
                    + Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey);
            Common.showLog("authorization Order");
            connectionManager.sendRequest(
                    TypeActionConnection.TYPE_ACTION_GET_WAP_INFO,
                    "account/wapinfo"
                            + ApiUrls.buildQuery(params), obj, true, true,
                    token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create an order for packageId at "transaction/createorderpayment", with
     * device, account and tracking data in the body. The reply sets orderNo and starts the Play
     * purchase. It is also called from onActivityResult when request 8 returns result 2.
     */
    private void createOrder(String packageId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username",
                Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
        params.put("access_token",
                Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey));
        params.put("bundle_id", getPackageName());
        params.put("direct", String.valueOf(AppFlags.direct));
        JSONObject obj = new JSONObject();
        try {
            obj.put("manufacture", Device.manufacturer);
            obj.put("modelName", Device.model);
            obj.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            obj.put("operatingSystemVersion", Device.releaseVersion);
            obj.put("utm",
                    Common.getPreferenceUtil(activity).getString("url_install"));
            obj.put("clientId", Constants.clientId);
            obj.put("deviceToken", Constants.deviceToken);
            obj.put("deviceType", 4);
            obj.put("packageId", packageId);
            obj.put("clientIp", Constants.clientIp);
            obj.put("accountId",
                    Common.getPreferenceUtil(activity).getString(Constants.accountIdKey));
            obj.put("authenType",
                    Common.getPreferenceUtil(activity).getString(Constants.authenTypeKey));
            obj.put("adsId", Constants.advertisingId);
            obj.put("accountName",
                    Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
            obj.put("screenResolution", Constants.screenResolution);
            obj.put("gameVersion", Constants.gameVersion);
            obj.put("sdkVersion", Constants.sdkVersion);
            obj.put("bundleId", getPackageName());
            obj.put("direct", AppFlags.direct);
            Common.showLog("Create Order Object" + obj.toString());
            String token = "Bearer "
                    + Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey);
            Common.showLog("authorization Order");
            // Sent with the same Bearer token pattern as the other authorized requests. The reply
            // arrives as TYPE_ACTION_CREATE_ORDER.
            connectionManager.sendRequest(
                    TypeActionConnection.TYPE_ACTION_CREATE_ORDER,
                    "transaction/createorderpayment" + ApiUrls.buildQuery(params),
                    obj, true, true, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a failed request by its type. Relogin codes on create-order or wapinfo open the
     * notification dialog, and any other wapinfo failure closes the screen. Tracking-step failures
     * are ignored, so their payloads stay in PAYMENT_CACHE. Any type not listed here, such as
     * confirm-order or packages, shows a generic payment toast.
     */
    @Override
    public void onPostExecuteError(TypeActionConnection typeActionConnection, String code,
                                   String message, String info, String raw) {
        Common.showLog("error---at----------" + info);
        // onProductPurchased makes this layout clickable, and each reply, error or success, sets
        // it back.
        aboveLayout.setClickable(false);
        // A failed reconfirm still clears both stored "hashmapIap" and "objIap" entries, as a
        // successful one does.
        if (typeActionConnection == TypeActionConnection.TYPE_ACTION_RECONFIRM_ORDER) {
            Common.getPreferenceUtil(this).remove("hashmapIap");
            Common.getPreferenceUtil(this).remove("objIap");
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_CREATE_ORDER) {
            // Two server codes from AppFlags mean the session must be renewed. Both open the
            // dialog whose OK button returns result 1.
            if (code.equals(AppFlags.reloginCode) || code.equals(AppFlags.reloginCodeSecondary)) {
                showNotificationDialog(message);
            } else {
                Crouton.makeText(this, message, Style.ALERT).show();
            }
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_PAYMENT_START_STEP
                || typeActionConnection == TypeActionConnection.TYPE_ACTION_PAYMENT_FINISH_STEP) {
        } else if (typeActionConnection == TypeActionConnection.TYPE_ACTION_GET_WAP_INFO) {
            if (code.equals(AppFlags.reloginCode) || code.equals(AppFlags.reloginCodeSecondary))
                showNotificationDialog(message);
            else
                finish();
        } else
            Toast.makeText(
                    this,
                    Messages.translate(getResources().getString(
                            R.string.sdk_error_message_payment)), Toast.LENGTH_SHORT)
                    .show();
    }

    /**
     * Dispatches each successful reply by its type. The order of steps inside each case matters,
     * as the comments below explain.
     */
    @Override
    public void onPostExecuteSuccess(TypeActionConnection typeActionConnection, String data,
                                     String raw) {
        aboveLayout.setClickable(false);
        Common.showLog("onPostExecuteSuccess-at--------" + data);
        switch (typeActionConnection) {
            case TYPE_ACTION_PAYMENT_START_STEP:
                break;
            case TYPE_ACTION_PAYMENT_FINISH_STEP:
                Common.showLog("TYPE_ACTION_PAYMENT_FINISH_STEP:" + data);
                removeCompletedOrderNo();
                break;
            // Wapinfo success starts the package request and the pending-cache retry before
            // parsing, so both run even when data is empty or "null".
            case TYPE_ACTION_GET_WAP_INFO:
                try {
                    requestGamePackages();
                    checkPendingOrderNo();
                    // wapInfoData and the account name are updated only for a non-empty reply.
                    if (!data.equals("") && !data.equals("null")) {
                        JSONObject jsonObject = new JSONObject(data);
                        Common.showLog("wapUrl: " + jsonObject.optString("wapUrl"));
                        accountNameText.setText(jsonObject.optString("accountName"));
                        wapInfoData = data;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_ACTION_GET_PACKAGE_GAME:
                // An empty or "null" package reply hides the list. Otherwise the JSON is parsed
                // and handed to handlePackageData.
                if (!data.equals("") && !data.equals("null")) {
                    if (packageListView != null)
                        packageListView.setVisibility(View.VISIBLE);
                    if (!data.equals("null") && !data.equals("")) {
                        try {
                            Common.showLog("TYPE_ACTION_GET_PACKAGE_GAME:" + data);
                            JSONObject jsObject = new JSONObject(data);
                            handlePackageData(jsObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (packageListView != null)
                        packageListView.setVisibility(View.GONE);
                }
                break;
            // Create-order success: the reply text becomes the order number, a START_PAY_STORE hit
            // is sent, and the Play purchase is launched for the selected package.
            case TYPE_ACTION_CREATE_ORDER:
                Common.showLog("CREATE ORDER-----" + data);
                // An empty reply keeps the previous orderNo, which then goes into both the START
                // hit and the later confirm request.
                if (!data.equals("") && !data.equals("null")) {
                    orderNo = data;
                }
                // Must run before the purchase: it sets pendingOrderJson, which onProductPurchased
                // queues and re-sends.
                hitActivityServer("START_PAY_STORE", "", orderNo);
                Common.showLog("bp.purchase-----" + selectedPackage.getMappingKeyGoogle());
                // getMappingKeyGoogle is used as the store product id for the purchase.
                if(billingProcessor!= null)
                    billingProcessor.purchase(activity, selectedPackage.getMappingKeyGoogle());
                break;
            // Confirm success: first the newest history record is removed, then "Description" and
            // "Amount" (capitalised keys) are read. The purchase counts as successful only when
            // Description is non-empty and not the text "null".
            case TYPE_ACTION_CONFIRM_ORDER:
                // Runs even for an empty reply, so the history record is dropped whenever the
                // server answers with success.
                removeLastCachedIap();
                if (!data.equals("") && !data.equals("null")) {
                    Common.showLog("CONFIRM ORDER-----" + data);
                    try {
                        JSONObject jsObjectResult = new JSONObject(data);
                        // optInt with a default of 0 is used for Amount, so a missing amount
                        // reports 0 revenue.
                        String description = jsObjectResult.optString("Description");
                        int amount = jsObjectResult.optInt("Amount", 0);
                        if (!description.equals("") && !description.equals("null")) {
                            handlePurchaseSuccess(description, amount);
                            SDKManager.initHitOtherAction(activity, "GAME_PAYMENT_UPDATE_IAP");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reconfirm success clears the two stored IAP entries and sends the IAP update hit
            // before parsing. Unlike confirm, the hit is sent even when the reply has no
            // description.
            case TYPE_ACTION_RECONFIRM_ORDER:
                Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_HASHMAP: "
                        + Common.getPreferenceUtil(this).getString("hashmapIap"));
                Common.showLog("TYPE_ACTION_RECONFIRM_ORDER_OBJ: "
                        + Common.getPreferenceUtil(this).getString("objIap"));
                Common.getPreferenceUtil(this).remove("hashmapIap");
                Common.getPreferenceUtil(this).remove("objIap");
                SDKManager.initHitOtherAction(activity, "GAME_PAYMENT_UPDATE_IAP");
                if (!data.equals("") && !data.equals("null")) {
                    Common.showLog("CONFIRM ORDER-----" + data);
                    try {
                        JSONObject jsObjectResult = new JSONObject(data);
                        String description = jsObjectResult.optString("Description");
                        int amount = jsObjectResult.optInt("Amount", 0);
                        if (!description.equals("") && !description.equals("null")) {
                            handlePurchaseSuccess(description, amount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The billing processor gets the result first, and the base class handles it only when billing
     * did not. Both result-code branches below require request code 8.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingProcessor != null)
        {
            // When billingProcessor is null, super.onActivityResult is not called.
            if(!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }
        switch (resultCode) {
            case 1:
                if (requestCode == 8) {
                    Common.showLog("closeview00");
                    // Result code 1 requires an Intent with extras: "closeview" closes the screen,
                    // "forcelogin" returns result 1 and closes, and any other value does nothing.
                    String titileReturn = data.getExtras().getString("titileReturn");
                    Common.showLog("titileReturn: " + titileReturn);
                    if (titileReturn.equals("closeview")) {
                        Common.showLog("closeview");
                        finish();
                    } else if (titileReturn.equals("forcelogin")) {
                        setResult(1);
                        finish();
                    }
                }
                break;
            // Result code 2 retries the order for the package key kept from the last selection.
            case 2:
                if (requestCode == 8) {
                    createOrder(packageKey);
                    Common.showLog("initCreateOrder:" + packageKey);
                }
                break;
        }
    }

    /**
     * Called by the billing library after a successful purchase. It consumes the product, reads
     * the purchase data, sends the server confirmation with the current orderNo, then queues and
     * sends the FINISH tracking payload.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Common.showLog("onProductPurchased");
        aboveLayout.setClickable(true);
        // Consuming the purchase lets the same Play product be bought again.
        billingProcessor.consumePurchase(productId);
        String orderId = "";
        String purchaseTime = "";
        String packageName = "";
        String purchaseToken = "";

        // packageName and purchaseTime come from the raw response JSON. The order id and purchase
        // token come from the parsed purchaseData.
        String responseData = details.purchaseInfo.responseData;
        try {
            JSONObject jObject = new JSONObject(responseData);
            packageName = jObject.optString("packageName");
            purchaseTime = jObject.optString("purchaseTime");
            orderId = String.valueOf(details.purchaseInfo.purchaseData.orderId);
            purchaseToken = String.valueOf(details.purchaseInfo.purchaseData.purchaseToken);
            Common.showLog("orderID" + orderId);
            Common.showLog("orderID2" + jObject.optString("purchaseTime"));
            Common.showLog("responseData" + responseData);
            // orderNo from the create-order reply is passed as the uuid, and the Play order id as
            // relatedTransactionId.
            confirmIapOrder(purchaseToken, orderNo, purchaseTime, productId, packageName, orderId);
            // Queued before the FINISH hit is sent. If the hit fails, the payload stays in
            // PAYMENT_CACHE for checkPendingOrderNo to send again later.
            saveOrderNo(pendingOrderJson);
            hitActivityServer("FINISH_PAY_STORE", pendingOrderJson, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the IAP confirmation for "transaction/gamepaymentiap" from the store receipt and
     * account and device fields. It keeps the request in confirmParams and confirmOrderJson and
     * writes a history record before sending; that record is removed again when
     * TYPE_ACTION_CONFIRM_ORDER succeeds.
     */
    private void confirmIapOrder(String purchaseToken, String uuid, String purchaseTime, String productId, String packageName,
                                 String relatedTransactionId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
        params.put("access_token", Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey));
        JSONObject obj = new JSONObject();
        try {
            obj.put("manufacture", Device.manufacturer);
            obj.put("modelName", Device.model);
            obj.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            obj.put("operatingSystemVersion", Device.releaseVersion);
            obj.put("utm", Common.getPreferenceUtil(activity).getString("url_install"));
            obj.put("clientId", Constants.clientId);
            obj.put("deviceToken", Constants.deviceToken);
            obj.put("deviceType", 4);
            obj.put("fromIp", Constants.clientIp);
            obj.put("accountId", Common.getPreferenceUtil(activity).getString(Constants.accountIdKey));
            obj.put("toAccountName", Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
            obj.put("authenType", Common.getPreferenceUtil(activity).getString(Constants.authenTypeKey));
            // The constant 2 is sent as typeIAP for every purchase from this screen.
            obj.put("typeIAP", 2);
            obj.put("receiptData", purchaseToken);
            obj.put("relatedTransactionId", relatedTransactionId);
            obj.put("purchaseDate", purchaseTime);
            obj.put("productId", productId);
            obj.put("packageName", packageName);
            obj.put("serverGame", Constants.serverGame);
            obj.put("adsId", Constants.advertisingId);
            obj.put("email", SDKManager.userModel.getEmail());
            obj.put("accountName", Common.getPreferenceUtil(activity).getString(Constants.usernameKey));
            obj.put("accountId", Common.getPreferenceUtil(activity).getString(Constants.accountIdKey));
            obj.put("screenResolution", Constants.screenResolution);
            obj.put("extendData", Constants.extendData);
            obj.put("gameVersion", Constants.gameVersion);
            obj.put("sdkVersion", Constants.sdkVersion);
            // The uuid here is the server order number from createOrder, while packageId comes
            // from the packageKey field rather than a parameter.
            obj.put("uuid", uuid);
            obj.put("packageId", packageKey);
            Common.showLog("Confirm Order Object" + obj.toString());
            String token = "Bearer " + Common.getPreferenceUtil(activity).getString(Constants.accessTokenKey);
            Common.showLog("authorization Confirm");
            confirmParams = params;
            confirmOrderJson = obj;
            // The record is saved before the request is sent, so it exists even if no reply ever
            // arrives.
            saveTransactionHistory(new Gson().toJson(confirmOrderJson),
                    new Gson().toJson(confirmParams));
            // The reply arrives as TYPE_ACTION_CONFIRM_ORDER.
            connectionManager.sendRequest(
                    TypeActionConnection.TYPE_ACTION_CONFIRM_ORDER,
                    "transaction/gamepaymentiap"
                            + ApiUrls.buildQuery(params), obj, true, true, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Common.showLog("onPurchaseHistoryRestored");

    }

    /**
     * Any billing error shows the generic payment toast. errorCode and error are not shown to the
     * player.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Common.showLog("onBillingError");
        Toast.makeText(
                this,
                Messages.translate(getResources().getString(R.string.sdk_error_message_payment)),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialization is only logged. Purchases are started from the create-order reply instead.
     */
    @Override
    public void onBillingInitialized() {
        Common.showLog("onBillingInitialized");
    }

    /**
     * Shared success path for both the web-payment fragment and the IAP confirmation. It reports
     * the amount to tracking, notifies the game's purchase callback, closes the screen, then shows
     * the success popup with the description.
     */
    private void handlePurchaseSuccess(String description, int amount) {
        // appflyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The amount goes out unchanged with the currency fixed to USD; an Amount of 5 is reported
        // as af_revenue 5.
        eventValue.put("af_revenue", amount);
        eventValue.put("af_currency", "USD");
        SDKManager.hitActivityAppsFlyer(this,
                "af_purchase", eventValue);
        SDKManager.sendTracking("payment", "payment", "", amount);
        // callback
        SDKManager.getDidPurchaseSuccessfully().onDidPurchaseSuccessfully();
        // finish runs before the popup is requested, so the popup is shown by SDKManager rather
        // than by this activity's window.
        finish();
        // show popup had payment success
        SDKManager.showPopupSuccess(description);
    }

    // LOAD WEB
    private void loadWebPage(final Context context, WebView wv, String url) {
        // Each call installs a new client, so each load gets its own progress dialog.
        wv.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                // The dialog is created on the first resource load only. After onPageFinished
                // dismisses it, later pages loaded through the same client show no new dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Dismisses only a dialog that exists and is showing, so a page that finishes without
            // any resource load does nothing here.
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        // Returning true after view.loadUrl keeps links followed from this page inside the web
        // view.
        wv.loadUrl(url);
    }

    /**
     * Releases the current billing processor, if one was ever created, before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    /**
     * Shows a full-screen, focusable popup with a message, used for the relogin error codes. OK
     * returns result 1 and closes the screen; Exit and Cancel close it without setting a result.
     */
    private void showNotificationDialog(String message) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.sdk_dl_notification_option, null);
        Messages.setTextViewText(dialogView, R.id.txtVcoin,
                getResources().getString(R.string.sdk_dl_notification_title));
        Messages.setButtonText(dialogView, R.id.btn_OK,
                getResources().getString(R.string.sdk_btn_confirm_txt));
        Messages.setButtonText(dialogView, R.id.btn_Cancel,
                getResources().getString(R.string.sdk_btn_cancel_txt));

        // The final true makes the popup focusable, so it takes input until one of its buttons
        // dismisses it.
        final PopupWindow popup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        Button exitButton = (Button) dialogView.findViewById(R.id.btn_Exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.finish();
            }
        });
        Button okButton = (Button) dialogView.findViewById(R.id.btn_OK);
        // Result 1 is the same code used for the fragment's callback code 1 and for "forcelogin".
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                setResult(1);
                activity.finish();
            }
        });

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_Cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.finish();
            }
        });

        // The message is set after the popup is already showing; it is the server text passed in
        // from onPostExecuteError.
        TextView textPopup = (TextView) dialogView.findViewById(R.id.tv_Message);
        textPopup.setText(message);
    }

}
