/*
 * Drives a sign-up screen that creates an account from a typed user name and password, or hands a
 * Facebook or Google sign-in back to the calling activity instead. A form registration passes
 * input checks, turns the name and password into one encrypted key, and posts a JSON body through
 * ApiConnection; the RequestListener callbacks then end the screen. Social sign-ins start the
 * provider's own activity, come back through onActivityResult, and end through finishWithResult.
 * The caller can tell the outcomes apart by result code: RESULT_OK with account extras after a
 * registration, RESULT_OK with no data for the login link, RESULT_FIRST_USER for a social token,
 * and RESULT_CANCELED for back.
 */
package com.dorbetor.intecom.vtc.global.login.register;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.service.RegistrationService;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends FragmentActivity implements View.OnClickListener,
        RequestListener {

    private EditText etUserName;
    private EditText etPassword,etEmail,etPhone;
    private LinearLayout loutContainer;
    private ApiConnection apiConnection;
    private int screenWidth;
    private int screenHeight;
    private CallbackManager callbackManager;
    private ProgressDialog loadingProgressDialog;
    private Context context;
    /**
     * Holds the lower-cased name from the last doRegister call; the local of the same name in
     * validateInput is a separate, trimmed copy.
     */
    private String username = "";
    /**
     * Keeps the plain password from doRegister so onPostExecuteSuccess can return it to the caller
     * after the server replies.
     */
    private String password = "";
    /**
     * True while the next tap on the eye icon will reveal the password; each tap flips it.
     */
    private boolean isShowPassword = true;
    private CheckBox chkAgree;

    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 100;
    /**
     * Only one Google client is kept; loginWithGoogle disconnects the previous one before it
     * builds a new one, and onDestroy disconnects the last.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Filled in onActivityResult from the Google account before the token exchange, so the
     * exchange callback can return it as the social email.
     */
    private String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment state, so the screen is always built fresh.
        super.onCreate(null);
        setContentView(R.layout.sdk_ui_register);
        context = this;

        Navigator.setActivity(this);

        loutContainer = (LinearLayout) findViewById(R.id.lout_Container);

        // The map must hold both "width" and "height"; unboxing a missing key into the int fields
        // would throw a NullPointerException.
        Map<String, Integer> screenSize = Common.getOrientation(this, loutContainer);
        screenWidth = screenSize.get("width");
        screenHeight = screenSize.get("height");

        // Master apply multi language
        Messages.setHintText(findViewById(R.id.lout_container_view), R.id.txt_Register_UserName, getResources().getString(R.string.sdk_login_username_hint));
        Messages.setHintText(findViewById(R.id.lout_container_view), R.id.txt_Register_Password, getResources().getString(R.string.sdk_login_password_hint));
        Messages.setHintText(findViewById(R.id.lout_container_view), R.id.edit_email, getResources().getString(R.string.sdk_register_email_hint));
        Messages.setHintText(findViewById(R.id.lout_container_view), R.id.edit_phone, getResources().getString(R.string.sdk_register_phone_hint));
        Messages.setButtonText(findViewById(R.id.lout_container_view), R.id.btn_Register, getResources().getString(R.string.sdk_btn_register_txt));
        Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_chua_co_tai_khoan, getResources().getString(R.string.sdk_register_have_account));
        Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_hoac, getResources().getString(R.string.sdk_all_or_text));
        Messages.setUnderlineText(findViewById(R.id.lout_container_view), R.id.tv_login, getResources().getString(R.string.sdk_register_login_func));

        // Runs after the texts are set, because initViews and initButtons look up the same views
        // and attach listeners.
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the sizes captured in onCreate, not new ones, so the layout is resized against
        // the size measured when the screen was created.
        Common.handleSwitchScreen(newConfig, screenWidth, screenHeight, loutContainer);
    }

    private void initViews() {
        // The activity is both the context and the RequestListener, so server answers arrive in
        // onPostExecuteSuccess or onPostExecuteError.
        apiConnection = new ApiConnection(this, this);

        // The registration service is started only while no device token is held yet and Play
        // Services is available; otherwise it is stopped.
        if (Constants.deviceToken.isEmpty()) {
            Intent intent = new Intent(this, RegistrationService.class);
            if (!Common.checkPlayServices(this)) {
                stopService(intent);
            } else {
                startService(intent);
            }
        }

        etUserName = (EditText) findViewById(R.id.txt_Register_UserName);
        etPassword = (EditText) findViewById(R.id.txt_Register_Password);

        etEmail = (EditText)findViewById(R.id.edit_email);
        etPhone = (EditText)findViewById(R.id.edit_phone);

        chkAgree = (CheckBox) findViewById(R.id.checkbox_agree);

        this.initButtons();
    }

    private void initButtons() {
        findViewById(R.id.btn_Register).setOnClickListener(this);
        findViewById(R.id.img_Password).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);

        Button btnFacebook = (Button) findViewById(R.id.btn_login_fb);
        btnFacebook.setOnClickListener(this);

        // Each social button shows only when its flag is exactly 1; any other value hides it, but
        // its click listener stays attached.
        if (AppFlags.showFacebookButton == 1) {
            btnFacebook.setVisibility(View.VISIBLE);
        } else {
            btnFacebook.setVisibility(View.GONE);
        }

        Button btnGoogle = (Button) findViewById(R.id.btn_login_google);
        btnGoogle.setOnClickListener(this);

        if (AppFlags.showGoogleButton == 1) {
            btnGoogle.setVisibility(View.VISIBLE);
        } else {
            btnGoogle.setVisibility(View.GONE);
        }

        TextView tvPolicy = (TextView) findViewById(R.id.tv_policy);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The policy page opens only when linkWap holds a real value; null, an empty
                // string or the literal text "null" make the tap do nothing.
                if(Constants.linkWap!=null && !Constants.linkWap.equals("") && !Constants.linkWap.equals("null")){
                    Navigator.showFragment(6, null, true);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link red and without the default underline.
                ds.setColor(Color.RED);
                ds.setUnderlineText(false);
            }
        };

        // For example, a translated text of 40 characters makes only characters 26 to 39
        // clickable, while a 20-character text is clickable in full.
        Spannable policyText = new SpannableString(Messages.translate(getResources().getString(R.string.sdk_register_policy_txt)));
        // The clickable policy link starts at a fixed offset of the translated text; a shorter text is all link
        policyText.setSpan(clickableSpan, policyText.length() < 26 ? 0 : 26, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(policyText);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.tv_login) {
            // The login link returns RESULT_OK with no data, which the caller can tell apart from
            // a successful registration, since that one carries extras.
            setResult(RESULT_OK, null);
            finish();

        } else if (id == R.id.btn_Register) {

            // Registration is sent only when validateInput has already shown no alert.
            if (validateInput()){
                doRegister();
            }

        } else if (id == R.id.img_Password) {

            if (isShowPassword) {
                // A null transformation shows the password as plain text; the else branch masks it
                // again.
                etPassword.setTransformationMethod(null);
                isShowPassword = false;
            } else {
                etPassword.setTransformationMethod(
                        PasswordTransformationMethod.getInstance());
                isShowPassword = true;
            }

        } else if (id == R.id.btn_login_fb) {

            // Each social sign-in needs its configured id; without one the tap is ignored.
            if (Constants.facebookAppId != null && !Constants.facebookAppId.isEmpty()) {
                loginWithFacebook();
            }

        } else if (id == R.id.btn_login_google) {

            if (Constants.googleClientId != null && !Constants.googleClientId.isEmpty()) {
                loginWithGoogle();
            }
        }
    }

    /**
     * Validate data on register form
     */
    private boolean validateInput() {
        // Checks run in order: empty fields first, then the policy box, so only one alert is shown
        // per tap.
        boolean isInputValid = false;

        // Trimming makes input of only spaces count as empty; for example "   " fails the first
        // check.
        String username = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (username.equals("") || password.equals("")) {

            Crouton.makeText(this, Messages.translate(getResources().getString(R.string.sdk_error_user_or_password_empty)), Style.ALERT).show();
        }else {

            // kiem tra co check box chua
            if (!chkAgree.isChecked()) {
                Crouton.makeText(this, Messages.translate(getResources().getString(R.string.sdk_error_message_policy_register)), Style.ALERT).show();
            }else {
                isInputValid = true;
            }
        }

        return isInputValid;
    }

    /**
     * Login with Facebook
     */

    private void loginWithFacebook() {
        // A fresh CallbackManager is made on each tap; onActivityResult forwards results to
        // whichever one was made last.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this,
                Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Only the access token and, when granted, the email are sent back; the
                        // other Graph fields requested below are fetched but not returned.
                        this.handleLoginResult(loginResult);
                    }

                    public void handleLoginResult(final LoginResult result) {
                        final String accessToken = result.getAccessToken()
                                .getToken();
                        // The returned profile is not kept or read.
                        Profile.getCurrentProfile();
                        GraphRequest request = GraphRequest.newMeRequest(
                                result.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object,
                                                            GraphResponse response) {
                                        Common.showLog("LoginActivity Response: " + response.toString());
                                        try {
                                            // a user who did not grant the email has none
                                            finishWithResult(accessToken, "3","",object.has("email") ? object.getString("email") : "");
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields",
                                "id,name,email,gender,birthday,link");
                        request.setParameters(parameters);
                        // The Graph call runs in the background, and the activity finishes only
                        // when onCompleted runs, so a JSON error there leaves the screen open.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(Register.this,
                                "Login attempt canceled.", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(Register.this, e.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Every social sign-in ends here: the four extras go back with RESULT_FIRST_USER, and the key
     * is spelled "accesToken", so the caller must read that exact name.
     */
    private void finishWithResult(String accessToken,String socialType, String authenLogin, String socialEmail) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("accesToken", accessToken);
        returnIntent.putExtra("socialType", socialType);
        returnIntent.putExtra("authenLogin", authenLogin);
        returnIntent.putExtra("socialEmail",socialEmail);
        Register.this.setResult(RESULT_FIRST_USER, returnIntent);
        finish();
    }


    /**
     * Login with Google
     */

    private void loginWithGoogle(){
        // The server auth code asked for here is what exchangeGoogleAuthCode later trades for an
        // access token; false means no forced refresh-token prompt.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .requestIdToken(Constants.googleClientId)
                .requestServerAuthCode(Constants.googleClientId, false)
                .build();
        Common.showLog("VTCString.GOOGLE_CLIENT_ID:" + Constants.googleClientId);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .addScope(new Scope("profile"))
                .build();
        // The sign-in activity is started before the client connects; its result comes back to
        // onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        // The dialog stays up until handleGoogleSignInResult fails or the token exchange answers.
        showProgressDialog();
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    private void handleGoogleSignInResult (GoogleSignInResult result){
        Common.showLog("handleSignInGoogleResult Register");
        // On success the dialog is left open, because the token exchange still has to run.
        if(result.isSuccess()){
            Common.showLog("Google:isSuccess:"+result.isSuccess());
            exchangeGoogleAuthCode(result.getSignInAccount().getServerAuthCode());
        }else{
            dismissProgressDialog();
            Common.showLog("Register failed:handleSignInResult:"+result.getStatus());
            Crouton.makeText(Register.this, Messages.translate(getResources().getString(R.string.sdk_message_register_failed)), Style.ALERT).show();
        }
    }

    /**
     * Returns the activity stored in onCreate; before onCreate it is null and showProgressDialog
     * then does nothing.
     */
    protected Context getContext() {
        return context;
    }

    private void showProgressDialog() {
        if (getContext() != null) {
            // Any dialog already shown is closed first, so at most one loading dialog exists.
            dismissProgressDialog();
            loadingProgressDialog = ProgressDialog.show(
                    getContext(),
                    Messages.translate(getContext().getResources().getString(R.string.sdk_dialog_message_title)),
                    Messages.translate(getContext().getResources().getString(R.string.sdk_dialog_process_txt)), true);
        }
    }

    private void dismissProgressDialog() {
        if (loadingProgressDialog != null) {
            loadingProgressDialog.dismiss();
            // Clearing the field lets dismissProgressDialog be called many times without error.
            loadingProgressDialog = null;
        }
    }

    /**
     * Exchanges the Google server auth code for an access token.
     */

    private void exchangeGoogleAuthCode(String serverAuthCode) {
        // OkHttp runs enqueue callbacks on a background thread, which is why the alerts and
        // finishWithResult below go through runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        Common.showLog("Authen Code received");
        RequestBody formBody = new FormEncodingBuilder()
                .add("grant_type", "authorization_code")
                .add("client_id", Constants.googleClientId)
                .add("client_secret", Constants.googleClientSecret)
                .add("redirect_uri","")
                .add("code", serverAuthCode)
                .build();

        Request request = new Request.Builder()
                .url("https://www.googleapis.com/oauth2/v4/token")
                .post(formBody)
                .build();

        // The request is asynchronous; the screen stays open until one of the two callbacks ends
        // it.
        client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                Common.showLog("LOG" + e.toString());
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Crouton.makeText(Register.this, Messages.translate(getResources().getString(R.string.sdk_message_register_failed)), Style.ALERT).show();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                JSONObject jsonObject;
                try {
                    dismissProgressDialog();
                    jsonObject = new JSONObject(response.body().string());
                    // optString returns an empty string when the answer has no access_token, which
                    // the check below treats as failure.
                    final String accessToken = jsonObject.optString("access_token");
                    Common.showLog("Access Token received:-----" + !accessToken.isEmpty());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // an error answer (no access token) is a failed sign-in
                            if (accessToken.isEmpty()) {
                                Crouton.makeText(Register.this, Messages.translate(getResources().getString(R.string.sdk_message_register_failed)), Style.ALERT).show();
                            } else {
                                // Uses the email stored in onActivityResult; it stays empty when
                                // the Google account carried none.
                                finishWithResult(accessToken,"2","",email);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * doRegister button
     */
    private boolean doRegister() {
        // The name is lower-cased but not trimmed; validateInput checked only a trimmed copy.
        username = etUserName.getText().toString().toLowerCase();
        password = etPassword.getText().toString();
        // The key joins name and password with a dot before encryption; for example "Alice" and
        // "pw" become "alice.pw".
        String passwordKey = username + "." + password;
        String passKey = Encryptor.encrypt(passwordKey);
        // Email and phone are sent as typed, with no checks, and may be empty.
        sendRegisterRequest(username, passKey, etEmail.getText().toString(),etPhone.getText().toString());
        // The result is always true and the caller ignores it.
        return true;
    }

    /*
     * send Register request
     */
    private void sendRegisterRequest(String username, String pass, String email, String phone) {
        try {
            // Prepare Json data to send
            JSONObject body = new JSONObject();

            JSONObject trackingModel = new JSONObject();
            // The tracking block goes inside the body as a nested object under trackingModel.
            trackingModel.put("gatracking_id", Constants.gaTrackingId);
            trackingModel.put("gaClientId", Constants.gaClientId);
            trackingModel.put("hitType", "event");
            trackingModel.put("category", "authen");
            trackingModel.put("action", "Register");
            trackingModel.put("label", "vtc");


            body.put("manufacture", Device.manufacturer);
            body.put("modelName", Device.model);
            body.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
            body.put("operatingSystemVersion", Device.releaseVersion);
            // Reads the install URL saved in preferences and sends it as the utm value.
            String url_install = Common.getPreferenceUtil(this).getString("url_install");
            body.put("utm", url_install);
            body.put("campaign", "");
            body.put("medium", "");
            body.put("source", "");
            // With org.json, put with a null value removes the key, so agency is not sent at all.
            body.put("agency",null);
            body.put("clientId", Constants.clientId);
            body.put("accountName", username);
            body.put("deviceType", 4);
            body.put("deviceToken",Constants.deviceToken);
            body.put("password", pass);
            // This null removes the key for now; the put further down sets the email actually
            // sent.
            body.put("email",null);
            body.put("trackingModel", trackingModel);
            body.put("registerType", 2);
            body.put("serviceId", 100000);
            body.put("clientIp", Constants.clientIp);
            body.put("version", Constants.gameVersion);

            body.put("adsId", Constants.advertisingId);
            body.put("screenResolution", Constants.screenResolution);
            body.put("gameVersion", Constants.gameVersion);
            body.put("sdkVersion", Constants.sdkVersion);
            body.put("bundleId", this.getPackageName());
            body.put("direct", AppFlags.direct);
            body.put("email", email);
            body.put("phoneNumber", phone);

            // Log the request without the password hash
            JSONObject logObject = new JSONObject(body.toString());
            logObject.remove("password");
            Common.showLog("Register Json Request:-----" + logObject.toString());

            // The answer comes back through onPostExecuteSuccess or onPostExecuteError with
            // TYPE_ACTION_REGISTER as the type.
            apiConnection.sendRequest(TypeActionConnection.TYPE_ACTION_REGISTER, body, ApiUrls.buildUrl("user/register"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.showLog("requestCodeRegister: "+ requestCode+"----resultCodeRegister: "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK for request code 102 only shows the container again; any other result, the
        // Google one included, goes to the Facebook callback manager once one exists.
        if (resultCode == RESULT_OK && requestCode == 102) {
            loutContainer.setVisibility(View.VISIBLE);
        }else if(callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // The Google check runs apart from the branch above, so a Google result can reach both the
        // Facebook manager and this handler.
        if (requestCode == RC_SIGN_IN) {
            Common.showLog("onActivityResult: requestCode:"+String.valueOf(RC_SIGN_IN));
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result.getSignInAccount()!=null){
                GoogleSignInAccount acct = result.getSignInAccount();
                // The email is stored before handleGoogleSignInResult so the later token exchange
                // can return it.
                email = acct.getEmail();
            }
            handleGoogleSignInResult(result);
        }
    }

    @Override
    public void onPostExecuteError(TypeActionConnection type, String code,
                                   String message, String info, String raw) {
        // Shows the message the server returned as it is, without translation, and leaves the form
        // open for another try.
        Crouton.makeText(this, message, Style.ALERT).show();
    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data,
                                     String raw) {

        // Only the register action is handled; answers of any other type are ignored.
        if (type == TypeActionConnection.TYPE_ACTION_REGISTER) {
            JSONObject responseData = null;
            try {
                responseData = new JSONObject(data);
                Common.showLog("Register Response:-----" + responseData.toString());
                SDKManager.AnalyticsRegisterEvent(Register.this, Constants.installUrl, "vtc");
                //luu
                Common.getPreferenceUtil(Register.this).putString(Constants.firstLoginKey, responseData.optString("accountName"));
                Intent intent = new Intent();
                intent.putExtra("description",responseData.optString("description"));
                intent.putExtra("accountName",responseData.optString("accountName"));
                // Returns the plain password captured in doRegister, not the encrypted key,
                // together with the server's account name and description.
                intent.putExtra("password", password);
                setResult(RESULT_OK, intent);

                Map<String, Object> register = new HashMap<>();
                // The account id from the server goes with the AppsFlyer registration event;
                // optString gives an empty string when it is missing.
                register.put("af_complete_registration", responseData.optString("accountId"));
                SDKManager.hitActivityAppsFlyer(Register.this, "af_complete_registration", register);
                SDKManager.initHitOtherAction(this, "REGISTER_VTCGLOBAL");
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED with no data, even during a pending registration or
        // social sign-in.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the Google client if a Google sign-in was ever started on this screen.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    
}
