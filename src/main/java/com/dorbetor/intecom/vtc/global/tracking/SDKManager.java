/*
 * Application class for a game SDK that ties together analytics, attribution, sign-in and push
 * setup. onCreate stores the application context and listener and gathers device data and the game
 * version; initStartSDK, called with an activity, reads config values and sets up the server
 * connection, AppsFlyer, Google sign-in and, when a GCM sender id is configured, the push-token
 * receiver and Facebook. Facebook start-up resolves an install URL, either stored or fetched as a
 * deferred deep link, then handleAppLaunch sends first-open, installed and open-app events. Events
 * go to Firebase Analytics through sendTracking and, as a JSON activity model, to the
 * "app/activity" endpoint through an ApiConnection. State is shared through static fields and
 * preference keys such as "url_install", "AdsID", "CLIENT_ID" and "screenResolution", so
 * initStartSDK must run before the server-event methods that use the shared connection.
 */
package com.dorbetor.intecom.vtc.global.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.VTCModel.Conversion;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.UserModel;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.fragment.PaymentWebViewFragment;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.enums.TypeActionHitActivity;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.login.Login;
import com.dorbetor.intecom.vtc.global.nofication.PushNotifier;
import com.dorbetor.intecom.vtc.global.payment.Payment;
import com.dorbetor.intecom.vtc.global.service.RegistrationService;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * As the Application subclass, its onCreate runs before any activity of the process. It is also
 * the RequestListener given to the ApiConnection objects built here, so their replies arrive in
 * onPostExecuteSuccess or onPostExecuteError.
 */
public class SDKManager extends MultiDexApplication implements RequestListener {

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Built once, bound to the activity current at that moment, and reused afterwards.
     * sendServerEvent and sendServerEventWithCampaign fall back to it when handed a null
     * connection.
     */
    private static ApiConnection serverConnection;
    /**
     * Set to the Application instance in onCreate, so connections built from static methods report
     * back to that instance.
     */
    private static RequestListener requestListener;
    /**
     * Replaced on each initStartSDK call. Sign-out, the popup, the token receiver and
     * handleAppLaunch all read it.
     */
    private static Activity currentActivity;
    /**
     * Scratch value written by the Analytics*Event methods just before sendTracking reads it back
     * through the getter.
     */
    private static String eventCategory = "";
    private static String eventAction = "";
    private static String trackingLabel = "";


    /**
     * Supplies the account id and name for AppsFlyer values and sendServerEvent. Its account id
     * counts as missing when it is null, empty or the text "null".
     */
    public static UserModel userModel = new UserModel();
    public static Conversion conversion = new Conversion();
    /**
     * Kept so that a later initStartSDK can unregister the receiver registered by the earlier call
     * before adding a new one.
     */
    private static BroadcastReceiver deviceTokenReceiver;

    //region
    private static Context appContext;

    /**
     * Returns the activity passed to the last initStartSDK call, or null before the first one.
     */
    public static Activity getmContext() {
        return currentActivity;
    }

    private static String getEventCategory() {
        return eventCategory;
    }

    private static String getEventAction() {
        return eventAction;
    }

    private static void setEventCategory(final String eventCategory) {
        SDKManager.eventCategory = eventCategory;
    }

    private static void setEventAction(final String eventAction) {
        SDKManager.eventAction = eventAction;
    }
    //endregion


    @Override
    public void onCreate() {
        // Installed before super.onCreate so classes in secondary dex files can be loaded by the
        // rest of start-up.
        MultiDex.install(this);
        super.onCreate();

        // Set first because initAdvertisingId and later static calls read appContext and
        // requestListener.
        appContext = this;
        requestListener = this;
        // initStartSDK registers the token receiver on this application; none is registered yet.
        deviceTokenReceiver = null;

        FacebookSdk.sdkInitialize(getApplicationContext());
        // Starts the background advertising-id lookup and fills the device fields at once.
        initAdvertisingId(appContext);
        startService(new Intent(appContext, Services.class));
        // Game version
        try {
            // versionName becomes Constants.gameVersion, sent in each activity model. If the
            // package lookup throws, gameVersion keeps its earlier value.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Constants.gameVersion = packageInfo.versionName;
            Common.showLog("versionName: " + Constants.gameVersion);
            Common.showLog("versioncode: " + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The advertising id is looked up on a new thread and written both to Constants and to the
     * "AdsID" preference that the event builders read. An event built before the thread finishes
     * carries whatever "AdsID" held before.
     */
    private static void initAdvertisingId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Constants.advertisingId = Device.getAdvertisingId(context);
                Common.showLog("ADsID-----" + Constants.advertisingId);
                Common.getPreferenceUtil(context).putString("AdsID", Constants.advertisingId);
            }
        }).start();
        //Init device_info.
        initDeviceInfo(context);
    }

    /**
     * Started by initStartSDK only when "sdk_gcm_id" is set and non-empty.
     */
    private static void startRegistrationService(Context context) {
        context.startService(new Intent(context, RegistrationService.class));
    }

    /**
     * The version argument goes into Constants.extendData, not Constants.gameVersion.
     * String.valueOf turns a null version into the text "null".
     */
    public static void updateGameInfo(String gameName, String gameVersion) {
        Constants.serverGame = gameName;
        Constants.extendData = String.valueOf(gameVersion);
    }

    /**
     * Does nothing unless there is a current activity that is not finishing. In order it clears
     * the stored access token, auth type and account id, logs out of Facebook, signs out of Google
     * when its client is connected, and finally calls the sign-out callback if one is set.
     */
    public static void Signout(){
        if (currentActivity != null && !currentActivity.isFinishing()) {
            Common.getPreferenceUtil(currentActivity).remove(Constants.accessTokenKey);
            Common.getPreferenceUtil(currentActivity).remove(Constants.authenTypeKey);
            Common.getPreferenceUtil(currentActivity).remove(Constants.accountIdKey);

            // The Facebook SDK is initialised again with the activity's application context before
            // LoginManager is used.
            FacebookSdk.sdkInitialize(currentActivity.getApplicationContext());
            LoginManager.getInstance().logOut();

            // The Google sign-out request is only made when the client reports a live connection.
            if(googleApiClient.isConnected()){
                signOutGoogle(googleApiClient);
            }

            if(getOnSignOutCallBack() != null){
                getOnSignOutCallBack().onSignout();
            }
        }
    }

    /**
     * The sign-out result is only logged; its status is not checked.
     */
    private static void signOutGoogle(GoogleApiClient googleApiClient) {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                onSignOutStatus((Status)result);
            }

            public void onSignOutStatus(Status status) {
                Common.showLog("GooglesignOut:");
            }
        });
    }

    /**
     * One listener slot; each setOnSignOutCallBack call replaces the previous listener.
     */
    public static SDKManager.onSignOutCallBack onSignOutCallBack;

    public static SDKManager.onSignOutCallBack getOnSignOutCallBack() {
        return onSignOutCallBack;
    }

    public static void setOnSignOutCallBack(SDKManager.onSignOutCallBack callBack) {
        onSignOutCallBack = callBack;
    }

    public interface onSignOutCallBack {
        void onSignout();
    }



    /**
     * One listener slot; each setDidPurchaseSuccessfully call replaces the previous listener.
     */
    public static SDKManager.DidPurchaseSuccessfully didPurchaseSuccessfully;

    public static SDKManager.DidPurchaseSuccessfully getDidPurchaseSuccessfully() {
        return didPurchaseSuccessfully;
    }

    public static void setDidPurchaseSuccessfully(SDKManager.DidPurchaseSuccessfully listener) {
        didPurchaseSuccessfully = listener;
    }

    public interface DidPurchaseSuccessfully {
        void onDidPurchaseSuccessfully();
    }

    //Init device information.
    private static void initDeviceInfo(final Context context) {
        // Copies the static device fields into Constants so they can be sent with requests.
        Constants.deviceManufacturer = Device.manufacturer;
        Constants.deviceModel = Device.model;
        Constants.osVersion = Device.releaseVersion;
        try {
            // If the lookup throws, clientIp keeps its previous value.
            Constants.clientIp = Device.getLocalIpAddress(context);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only "vn", "eng" and "khm" are kept. Anything else, a missing setting (null) included, falls
     * back to "eng", so Messages and defaultLanguage always agree.
     */
    private static void setLanguage(String lang) {
        // String.valueOf turns a null setting into the text "null", so the switch does not throw
        // and the value lands in the default branch.
        switch (String.valueOf(lang)) {
            case "vn":
                Messages.setLanguage("vn");
                Constants.defaultLanguage = "vn";
                break;
            case "eng":
                Messages.setLanguage("eng");
                Constants.defaultLanguage = "eng";
                break;
            case "khm":
                Messages.setLanguage("khm");
                Constants.defaultLanguage = "khm";
                break;
            default:
                Messages.setLanguage("eng");
                Constants.defaultLanguage = "eng";
                break;
        }
    }

    /**
     * Rebuilt by each initStartSDK call and read by Signout.
     */
    private static GoogleApiClient googleApiClient;

    /**
     * Sets the given activity as current and runs the full setup. Repeated calls keep the first
     * server connection but replace the Google client and the token receiver, and they read every
     * config value again.
     */
    public static void initStartSDK(Activity context) {
        currentActivity = context;
        // Looks up the advertising id again, this time using the activity as context.
        initAdvertisingId(currentActivity);
        // Init the activity server connection.
        if (serverConnection == null)
            serverConnection = new ApiConnection(currentActivity, requestListener);

        // Check if permissions are granted; if not, request them from the user. A missing setting
        // counts as "all", as in PushNotifier.
        String configNotification = Common.getConfigValue(currentActivity, "sdk_notification");
        if (configNotification == null || configNotification.equals("all")) {
            Common.checkPerms(currentActivity);
        }
        //endregion
        Constants.bundleId = currentActivity.getPackageName();
        // installUrl is reset here. It later holds the install URL or deferred deep link that is
        // sent with launch events.
        Constants.installUrl = "";

        // Check direct download and UTM.
        if (Common.getConfigValue(currentActivity, "sdk_direct_download") != null && Common.getConfigValue(currentActivity, "sdk_direct_download").equals("yes")) {
            // AppFlags.direct is sent as the "direct" field of every activity model, and
            // sdkVersion switches to the full variant.
            AppFlags.direct = 1;
            Constants.sdkVersion = Constants.sdkVersionFull;
            AppFlags.directDownload = 1;
            if (Common.getConfigValue(currentActivity, "sdk_utm") != null) {
                Constants.utm = Common.getConfigValue(currentActivity, "sdk_utm");
            }
            Common.showLog("UTM_DIRECT: " + Constants.utm);
            // If "sdk_utm" is absent, utm keeps whatever it held before, and that value is
            // stored.
            Common.getPreferenceUtil(appContext).putString("url_install", Constants.utm);

        }
        // Get client settings from the config file.
        Constants.clientId = Common.getConfigValue(currentActivity, "sdk_client_id");
        Constants.clientSecret = Common.getConfigValue(currentActivity, "sdk_client_secret_key");
        // The raw config value is stored here first, then setLanguage normalises it to "vn", "eng"
        // or "khm".
        Constants.defaultLanguage = Common.getConfigValue(currentActivity, "sdk_language");
        setLanguage(Constants.defaultLanguage);
        Common.getPreferenceUtil(appContext).putString("CLIENT_ID", Common.getConfigValue(currentActivity, "sdk_client_id"));
        //endregion

        PushNotifier.getContextHolder(currentActivity);

        // Add AppsFlyer.
        if (Common.getConfigValue(currentActivity, "sdk_appsflyer_dev_key") != null && !Common.getConfigValue(currentActivity, "sdk_appsflyer_dev_key").equals("")) {
            Common.showLog("DEV KEY: set");
            Constants.appsFlyerDevKey = Common.getConfigValue(currentActivity, "sdk_appsflyer_dev_key");
            initAppsFlyer(currentActivity);
        } else {
            Common.showLog("DEV KEY is null or empty");
        }
        // Get screen resolution.
        Constants.screenResolution = Common.initGetScreenResolution(currentActivity);
        // The resolution is persisted because sendServerEvent reads it from preferences.
        // hitActivity and the campaign variant read Constants.screenResolution instead.
        Common.getPreferenceUtil(appContext).putString("screenResolution", Constants.screenResolution);
        //endregion
        // Configure sign-in to request the user's email address.

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client of an earlier activity is let go first.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        googleApiClient = new GoogleApiClient.Builder(currentActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build();
        // SIGN_IN_MODE_OPTIONAL lets the client connect even when no user is signed in, which
        // Signout's isConnected check relies on.
        googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);

        // The GCM sender id gates push setup, the Google and Facebook ids and initFacebook.
        // Without it no install URL is resolved and handleAppLaunch is not reached from this
        // method, so no firstOpen, installed or openApp events are sent from here.
        if (Common.getConfigValue(currentActivity, "sdk_gcm_id") != null && !Common.getConfigValue(currentActivity, "sdk_gcm_id").equals("")) {
            Constants.googleClientSecret = Common.getConfigValue(currentActivity, "sdk_google_client_secret");
            // Constants.facebookAppId holds the Facebook app id. initFacebook and the check further
            // down read it.
            Constants.facebookAppId = Common.getConfigValue(currentActivity, "sdk_facebook_app_id");
            Constants.googleClientId = Common.getConfigValue(currentActivity, "sdk_google_client_id");
            Constants.gcmSenderId = Common.getConfigValue(currentActivity, "sdk_gcm_id");
            // Start RegistrationService to get the GCM device token.
            startRegistrationService(appContext);

            //Add Intent filter to SDK.
            IntentFilter intentFilter = new IntentFilter("intecom.vtc.sdk.devicetoken");
            // Registered on the application context, so it keeps receiving after the activity
            // changes; the one of an earlier call is unregistered first. On each token broadcast it
            // confirms receipt of a notification, but only when the current activity was started
            // with the notification account-name extra.
            if (deviceTokenReceiver != null) {
                appContext.unregisterReceiver(deviceTokenReceiver);
            }
            deviceTokenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Common.showLog("==============Callback Device Token==================");
                    if (currentActivity != null && currentActivity.getIntent().getStringExtra(Constants.notiAccountNameKey) != null) {
                        String accountName = currentActivity.getIntent().getStringExtra(Constants.notiAccountNameKey);
                        String accountId = currentActivity.getIntent().getStringExtra(Constants.notiAccountIdKey);
                        String timeCreated = currentActivity.getIntent().getStringExtra(Constants.notiTimeKey);
                        String notificationId = currentActivity.getIntent().getStringExtra(Constants.notiIdKey);
                        String clientId = currentActivity.getIntent().getStringExtra(Constants.notiClientIdKey);
                        // Reports the notification as clicked, using the ids and time carried as
                        // extras in the activity's launch intent.
                        PushNotifier.sendConfirmReceived(currentActivity, Constants.clickedStatus, clientId, accountId, accountName, timeCreated, notificationId);
                    }
                }
            };
            // Registered on the application context rather than the activity, matching the
            // unregister call above.
            appContext.registerReceiver(deviceTokenReceiver, intentFilter);

            //endregion
            initFacebook();
        } else {
            Log.d("initStartSDK:", "Error: AppConfig is null.");
        }

        // Checked whether or not the GCM branch ran, so a value left over from an earlier call
        // also passes.
        if ((Constants.facebookAppId == null) || (Constants.facebookAppId.isEmpty())) {
            Log.d("initStartSDK: ", "Error: FacebookAppID is null.");
        }
        Common.showLog("initStartSDK end-----");
    }

    /**
     * Gives AppsFlyer the device's Android ID when it is non-empty and otherwise turns off Android
     * ID collection, then starts tracking with the dev key stored by initStartSDK.
     */
    private static void initAppsFlyer(Activity context) {
        //Init AppsFlyer
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Common.showLog("Android ID: " + androidId);
        if (!androidId.equals("")) {
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        } else {
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        }
        // An activity's getApplicationContext returns the Application, here an SDKManager, so the
        // cast holds.
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), Constants.appsFlyerDevKey);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Adds eventName mapped to the account id, or to 1 when the id is null, empty or "null", into
     * data before sending; data must therefore be mutable. "af_complete_registration" is sent
     * exactly as given. For example, LevelAchieved with account id "42" sends
     * {"af_level_achieved": "42"}.
     */
    public static void hitActivityAppsFlyer(Context context, String eventName, Map<String, Object> data) {

        if (!"af_complete_registration".equals(eventName)) {
            if (userModel.getAccountId() != null && !"".equals(userModel.getAccountId()) && !"null".equals(userModel.getAccountId())) {
                data.put(eventName, userModel.getAccountId());
            } else {
                data.put(eventName, 1);
            }
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName, data);
    }

    /**
     * Same account-id fallback as hitActivityAppsFlyer, but stored under Constants.appsFlyerIdKey
     * and applied to every event name.
     */
    public static void hitActivityAppsFlyerCustom(Context context, String eventName, Map<String, Object> data) {

        if (userModel.getAccountId() != null && !"".equals(userModel.getAccountId()) && !"null".equals(userModel.getAccountId())) {
            data.put(Constants.appsFlyerIdKey, userModel.getAccountId());
        } else {
            data.put(Constants.appsFlyerIdKey, 1);
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName, data);
    }
    //endregion

    public static void CompleteTutorial(Context context) {
        // The value put here is the same one hitActivityAppsFlyer puts again under the same key,
        // so the event carries a single entry.
        Map<String, Object> eventValue = new HashMap<>();

        if (userModel.getAccountId() != null && !"".equals(userModel.getAccountId()) && !"null".equals(userModel.getAccountId())) {
            eventValue.put("af_tutorial_completion", userModel.getAccountId());
        } else {
            eventValue.put("af_tutorial_completion", 1);
        }

        hitActivityAppsFlyer(context, "af_tutorial_completion", eventValue);
    }

    /**
     * After user reach new level in the game
     *
     * @param context
     */
    public static void LevelAchieved(Context context) {
        // Same pattern as CompleteTutorial, keyed by "af_level_achieved".
        Map<String, Object> eventValue = new HashMap<>();

        if (userModel.getAccountId() != null && !"".equals(userModel.getAccountId()) && !"null".equals(userModel.getAccountId())) {
            eventValue.put("af_level_achieved", userModel.getAccountId());
        } else {
            eventValue.put("af_level_achieved", 1);
        }

        hitActivityAppsFlyer(context, "af_level_achieved", eventValue);
    }
    //endregion

    //region
    //Activate Facebook and resolve the install URL.
    private static void initFacebook() {
        FacebookSdk.setApplicationId(Constants.facebookAppId);
        AppEventsLogger.activateApp(appContext, Constants.facebookAppId);
        if (Common.getPreferenceUtil(appContext).getString("url_install").isEmpty()) {
            Common.showLog("initStartSDK: FACEBOOK_APP_ID" + Constants.facebookAppId);
            fetchDeferredDeepLink(appContext);
        } else {
            Common.showLog("PreferenceUtil.URL_INSTALL is not Empty");
            Constants.installUrl = Common.getPreferenceUtil(appContext).getString("url_install");
            handleAppLaunch();
        }
    }

    //Fetch deeplink from Facebook.
    private static void fetchDeferredDeepLink(Context context) {
        Common.showLog("FacebookUrlReceiver");
        try {
            AppLinkData.fetchDeferredAppLinkData(context.getApplicationContext(),
                    Constants.facebookAppId,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            if (appLinkData != null) {
                                Uri links = appLinkData.getTargetUri();
                                if (links != null) {
                                    String deepLink = links.toString();
                                    Common.showLog("FacebookUrlReceiver: " + deepLink);
                                    Constants.installUrl = deepLink;
                                }
                                processInstallUrl();
                            } else
                                processInstallUrl();
                        }
                    }
            );
        } catch (Exception ex) {
            processInstallUrl();
            ex.printStackTrace();
        }
    }

    //Check Url install.
    private static void processInstallUrl() {
        Common.showLog("initCheckURL");
        try {
            // Decode first and encode only when decoding changed nothing, so an already-encoded
            // link is kept as it is and a raw one is encoded once. For example, "a%20b" decodes to
            // "a b" and is left alone, while "x=1&y=2" decodes to itself and becomes
            // "x%3D1%26y%3D2". A link that does not decode (a "%" without two hex digits) is a raw one.
            String url = Constants.installUrl;
            try {
                url = URLDecoder.decode(Constants.installUrl, "UTF-8");
            } catch (IllegalArgumentException raw) {
                // kept as it came, so it is encoded below
            }
            if (Constants.installUrl.equals(url)) {
                Constants.installUrl = URLEncoder.encode(Constants.installUrl, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Common.getPreferenceUtil(appContext).putString("url_install", Constants.installUrl);
        handleAppLaunch();
    }

    //Handle when start application.
    private static void handleAppLaunch() {
        // The new instance only serves as the receiver for the instance method checkFirstOpen,
        // which uses just the given context and static state.
        SDKManager sdkManager = new SDKManager();
        sdkManager.checkFirstOpen(appContext);
        if (Common.getPreferenceUtil(appContext).getString("INSTALLED_FLAG").equals("")) {
            trackInstalled(appContext, Constants.installUrl);
            Common.getPreferenceUtil(appContext).putString("INSTALLED_FLAG", "true");
        }
        // The current activity serves as the context whose preferences feed the openApp event.
        trackOpenApp(currentActivity, Constants.installUrl);

    }

    //endregion

    //region: Inapp Event.

    /**
     * Inapp Event.
     * ----------------
     */
    private static void trackOpenApp(Context context, String eventUrl) {
        // Logs openApp to Firebase and sends a server event with AppFlags.openAppType and no label
        // or value.
        Common.showLog("Open App");
        trackInAppEvent("inappEvent", "openApp");
        trackAppEvent(context, "inappEvent", "openApp", null, null, AppFlags.openAppType);
    }

    private static void trackInAppEvent(String category, String action) {
        // Category and action only, with no label and value 0.
        sendTracking(category, action, null, 0);
    }

    /**
     * Turns Firebase collection on at each call, then logs an event named by category. The label
     * is added only when non-empty, while value is always added. For example, ("authen", "Login",
     * "login_fb", 0) logs "authen" with item_name "Login", content_type "login_fb" and value 0.
     */
    public static void sendTracking(String category, String action, String label, int value) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString("item_name", action);
        if (!TextUtils.isEmpty(label))
            bundle.putString("content_type", label);
        bundle.putInt("value", value);

        firebaseAnalytics.logEvent(category, bundle);
    }
    public static void hitActivity(TypeActionHitActivity typeActionHitActivity, String accountName, int accountId, String extraAction) {
        // Same as the five-argument form with amount 0.
        hitActivity(typeActionHitActivity, accountName, accountId, extraAction, 0);
    }


    private static void trackFirstOpen(Context context, String eventUrl) {
        // Sends firstOpen to Firebase and to the server with AppFlags.firstOpenType.
        trackInAppEvent("inappEvent", "firstOpen");
        trackAppEvent(context, "inappEvent", "firstOpen", null, null, AppFlags.firstOpenType);
    }

    private static void trackInstalled(Context context, String eventUrl) {
        // Sends installed to Firebase and to the server with AppFlags.installedType.
        trackInAppEvent("inappEvent", "installed");
        trackAppEvent(context, "inappEvent", "installed", null, null, AppFlags.installedType);
    }
    // endregion

    public static void hitActivity(TypeActionHitActivity typeActionHitActivity, String accountName, int accountId, String extraAction, int amount) {

        // Unlike sendServerEvent, the account name and id come from the arguments and
        // screenResolution from Constants. The shared connection is created here when it is
        // missing, bound to the current activity.
        try {
            JSONObject trackingModel = new JSONObject();
            trackingModel.put("gaTrackingId", Common.getPreferenceUtil(appContext).getString("GA_ID"));
            trackingModel.put("gaClientId", Common.getPreferenceUtil(appContext).getString("GA_CLIENT_ID"));
            trackingModel.put("hitType", "event");
            JSONObject activityModel = new JSONObject();
            activityModel.put("activityType", typeActionHitActivity.getValuesTypeAction());
            // extraAction must not be null, since it is upper-cased; for example "level_up" is
            // sent as "LEVEL_UP".
            activityModel.put("activityTypeExtend", extraAction.toUpperCase());
            activityModel.put("amount", amount);
            activityModel.put("accountName", accountName);
            activityModel.put("accountId", accountId);
            activityModel.put("clientId", Common.getPreferenceUtil(appContext).getString("CLIENT_ID"));
            activityModel.put("deviceType", 4);
            activityModel.put("deviceToken", Common.getPreferenceUtil(appContext).getString("DeviceToken"));
            activityModel.put("manufacture", Device.manufacturer);
            activityModel.put("modelName", Device.model);
            activityModel.put("adsId", Common.getPreferenceUtil(appContext).getString("AdsID"));
            activityModel.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            activityModel.put("operatingSystemVersion", Device.releaseVersion);
            activityModel.put("utm", Common.getPreferenceUtil(appContext).getString("url_install"));
            // In org.json, putting a null value removes the key, so the payload carries no
            // "agency" field.
            activityModel.put("agency", null);
            activityModel.put("trackingModel", trackingModel);
            activityModel.put("screenResolution", Constants.screenResolution);
            activityModel.put("gameVersion", Constants.gameVersion);
            activityModel.put("sdkVersion", Constants.sdkVersion);
            activityModel.put("bundleId", Constants.bundleId);
            activityModel.put("direct", AppFlags.direct);

            Common.showLog("hitActivityServer:---" + activityModel);
            if (serverConnection != null)
                serverConnection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            else {
                serverConnection = new ApiConnection(currentActivity, requestListener);
                serverConnection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //region: Inapp Event.

    public static void AnalyticsAppEvent(Context context, String category, String action, String label, int value, int extraAction) {
        trackAppEvent(context, category, action, label, String.valueOf(value), extraAction);
        sendTracking(category, action, label, value);
    }

    public static void initHitOtherAction(Context context, String extraAction) {
        // The null category, action, label and value leave those keys out of the tracking model,
        // so the server receives only the other-action type and the extraAction text.
        sendServerEvent(null, context, null, null, null, null, AppFlags.otherActionType, extraAction);
    }

    private static void trackAppEvent(Context context, String category, String action, String label, String value, int extraAction) {
        // The int parameter becomes activityType and activityTypeExtend stays empty.
        sendServerEvent(null, context, category, action, label, value, extraAction, "");
    }

    public static void AnalyticsAppEvent(Context context, String category, String action, String label, int value, String extraAction) {

        // Here the string extraAction becomes activityTypeExtend and activityType is fixed at 0.
        sendServerEvent(null, context, category, action, label, String.valueOf(value), 0, extraAction);
        sendTracking(category, action, label, value);
    }

    /**
     * With a null connection this uses the shared serverConnection, which initStartSDK must have
     * created. Account fields come from userModel, while the campaign variant reads them from
     * preferences.
     */
    private static void sendServerEvent(ApiConnection connection, Context context, String category, String action, String label, String value, int type, String extraAction) {
        try {
            JSONObject trackingModel = new JSONObject();
            trackingModel.put("gaTrackingId", Common.getPreferenceUtil(context).getString("GA_ID"));
            trackingModel.put("gaClientId", Common.getPreferenceUtil(context).getString("GA_CLIENT_ID"));
            trackingModel.put("hitType", "event");
            trackingModel.put("category", category);
            trackingModel.put("action", action);
            trackingModel.put("label", label);
            // A null label or value removes that key from trackingModel, so events from
            // trackAppEvent carry only category and action.
            trackingModel.put("value", value);

            JSONObject activityModel = new JSONObject();
            activityModel.put("activityType", type);
            activityModel.put("clientId", Common.getPreferenceUtil(context).getString("CLIENT_ID"));
            activityModel.put("deviceType", 4);
            activityModel.put("deviceToken", Common.getPreferenceUtil(context).getString("DeviceToken"));
            activityModel.put("manufacture", Device.manufacturer);
            activityModel.put("modelName", Device.model);
            activityModel.put("adsId", Common.getPreferenceUtil(context).getString("AdsID"));
            activityModel.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            activityModel.put("operatingSystemVersion", Device.releaseVersion);
            activityModel.put("utm", Common.getPreferenceUtil(context).getString("url_install"));
            activityModel.put("agency", null);
            activityModel.put("trackingModel", trackingModel);
            activityModel.put("screenResolution", Common.getPreferenceUtil(context).getString("screenResolution"));
            activityModel.put("gameVersion", Constants.gameVersion);
            activityModel.put("sdkVersion", Constants.sdkVersion);
            activityModel.put("activityTypeExtend", extraAction.toUpperCase());
            activityModel.put("accountName", SDKManager.userModel.getAccountName());
            activityModel.put("accountId", SDKManager.userModel.getAccountId());
            activityModel.put("bundleId", Constants.bundleId);
            activityModel.put("direct", AppFlags.direct);

            Common.showLog("initHitActionServer:---" + activityModel);
            // A null connection means the shared serverConnection, which must already exist.
            if (connection == null) {
                serverConnection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            } else {
                connection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void AnalyticsStopAppEvent(ApiConnection connection, Context context, String gameName) {
        // The connection is passed in explicitly, so this works even when the shared connection
        // was never created.
        trackInAppEvent("inappEvent", "closeApp");

        sendServerEvent(connection, context, "inappEvent", "closeApp", null, null, AppFlags.closeAppType, "");
    }


    /***
     * Analytics Login in event
     */
    public static void AnalyticsLoginEvent(String loginType, String label) {
        // Firebase only, with no server event. The label becomes "login_" plus the type, for
        // example "login_google".
        setEventCategory("authen");
        setEventAction("Login");
        sendTracking(getEventCategory(), getEventAction(), "login_" + loginType, 0);
    }

    /***
     * Analytics Register event
     */
    public static void AnalyticsRegisterEvent(Context context, String gameName, String registerType) {
        // Firebase only; the label becomes "register_" plus the type.
        setEventCategory("authen");
        setEventAction("Register");
        sendTracking(getEventCategory(), getEventAction(), "register_" + registerType, 0);
    }

    /**
     * Analytics payment event
     */

    public static void AnalyticsPaymentEvent(Context context, String packageName, String payment, String money, String extraAction, String eventId) {
        // money is parsed for the Firebase value, and any parse failure, including null, leaves it
        // at 0, so "50000" gives 50000 and "50,000" gives 0. The raw string still goes to the
        // server as value, with category "topupVcoin", action "vtcPay", type 6 and eventId, which
        // must not be null, as activityTypeExtend.
        setEventCategory("payment");
        int amount = 0;
        try {
            amount = Integer.parseInt(money);
        } catch (Exception ex) {
        }

        sendTracking(getEventCategory(), packageName, payment, amount);
        sendServerEventWithCampaign(null, context, "topupVcoin", "vtcPay", payment, money, 6, eventId);
    }

    /**
     * Check if first start, specify exact deeplink. After fetching deeplink.
     * Will check open first and send event firstOpen
     */
    private void checkFirstOpen(Context context) {
        // An empty "check_first_open" preference marks the first launch; writing "isFirstOpen"
        // afterwards stops a second firstOpen event.
        if (Common.getPreferenceUtil(context).getString("check_first_open").isEmpty()) {
            trackFirstOpen(context, Constants.installUrl);
            Common.getPreferenceUtil(context).putString("check_first_open", "isFirstOpen");
            Common.showLog("Applicaton is first open");
        } else {
            Common.showLog("Applicaton is not first open");
        }
    }

    //endregion


    private static void sendServerEventWithCampaign(ApiConnection connection, Context context, String category, String action, String label, String value, int type, String extraAction) {
        // Unlike null values, the empty campaign, medium and source strings are kept as keys in
        // the payload.
        try {
            JSONObject trackingModel = new JSONObject();
            trackingModel.put("gaTrackingId", Common.getPreferenceUtil(context).getString("GA_ID"));
            trackingModel.put("gaClientId", Common.getPreferenceUtil(context).getString("GA_CLIENT_ID"));
            trackingModel.put("hitType", "event");
            trackingModel.put("category", category);
            trackingModel.put("action", action);
            trackingModel.put("label", label);
            trackingModel.put("value", value);

            JSONObject activityModel = new JSONObject();
            activityModel.put("activityType", type);
            activityModel.put("clientId", Common.getPreferenceUtil(context).getString("CLIENT_ID"));
            activityModel.put("deviceType", 4);
            activityModel.put("deviceToken", Common.getPreferenceUtil(context).getString("DeviceToken"));
            activityModel.put("manufacture", Device.manufacturer);
            activityModel.put("modelName", Device.model);
            activityModel.put("adsId", Common.getPreferenceUtil(context).getString("AdsID"));
            activityModel.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            activityModel.put("operatingSystemVersion", Device.releaseVersion);
            activityModel.put("utm", Common.getPreferenceUtil(context).getString("url_install"));
            activityModel.put("campaign", "");
            activityModel.put("medium", "");
            activityModel.put("source", "");
            activityModel.put("agency", null);
            activityModel.put("trackingModel", trackingModel);
            activityModel.put("accountName", Common.getPreferenceUtil(context).getString(Constants.usernameKey));
            activityModel.put("accountId", Common.getPreferenceUtil(context).getString(Constants.accountIdKey));
            activityModel.put("screenResolution", Constants.screenResolution);
            activityModel.put("gameVersion", Constants.gameVersion);
            activityModel.put("sdkVersion", Constants.sdkVersion);
            activityModel.put("bundleId", Constants.bundleId);
            activityModel.put("direct", AppFlags.direct);
            activityModel.put("activityTypeExtend", extraAction.toUpperCase());

            Common.showLog("initHitActionServer:---" + activityModel);
            if (connection == null) {
                serverConnection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            } else {
                connection.sendRequest(TypeActionConnection.TYPE_ACTION_ACTIVITY_SERVER, ApiUrls.buildUrl("app/activity"), activityModel, true, "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //region

    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
        // A reply from the activity server is only logged. A push-content login reply stores
        // "available" under attttKey in this Application's preferences. Other request types are
        // ignored.
        switch (type) {
            case TYPE_ACTION_ACTIVITY_SERVER:
                Common.showLog("TYPE_ACTION_ACTIVITY_SERVER:" + raw);
                break;
            case TYPE_ACTION_PUSH_CONTENT_LOGIN:
                Common.getPreferenceUtil(SDKManager.this).putString(Constants.attttKey, "available");
                break;
        }
    }

    /**
     * Errors from every request type are ignored here.
     */
    @Override
    public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {

    }


    public static void SignIn(Activity activity, int requestCode) {
        // The Login screen's result arrives in the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, Login.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void Register(Activity activity, int requestCode) {
        // Opens the same Login screen as SignIn and also sets AppFlags.openRegister to 1.
        Intent intent = new Intent(activity, Login.class);
        activity.startActivityForResult(intent, requestCode);
        AppFlags.openRegister = 1;
    }

    public static void openShop(Activity activity, int requestCode) {
        // The Payment screen's result arrives in the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, Payment.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void closeShop() {
        // Delegates entirely to the payment fragment's static dismiss.
        PaymentWebViewFragment.dismissView();
    }

    /**
     * Requires a current activity. Both buttons only dismiss the popup. message is shown in tv_Vang.
     */
    public static void showPopupSuccess(String message) {
        // the popup shows over the current activity's window
        View decorView = currentActivity.getWindow().getDecorView();
        // Inflated with no parent, so the size comes from the PopupWindow below. The title and
        // OK-button text are taken from string resources.
        LayoutInflater layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.sdk_dl_notification, null);
        Messages.setTextViewText(popupView, R.id.txtVcoin, currentActivity.getResources().getString(R.string.sdk_dl_notification_title));
        Messages.setButtonText(popupView, R.id.btnOK, currentActivity.getResources().getString(R.string.sdk_btn_confirm_txt));
        // Full-screen and focusable, so it takes input in place of the activity underneath until a
        // button dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);

        Button btnExit = (Button) popupView.findViewById(R.id.btn_Exit);
        btnExit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Button btnOK = (Button) popupView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The message text is set after the popup is shown and appears when the view redraws.
        TextView messageText = (TextView) popupView.findViewById(R.id.tv_Vang);
        messageText.setText(message);
    }

}
