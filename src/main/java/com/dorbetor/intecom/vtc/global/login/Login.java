/*
 * Shows the login screen and signs the player in by account name and password, Facebook, Google or
 * a device-only "play now" login, then stores the returned session and closes with RESULT_OK.
 * onCreate asks for the game-server config after a short delay. Its answer is stored in
 * serverConfig and builds the screen, whose server spinner replaces Constants.clientId and
 * clientSecret before any login body is built. Each login path builds a JSON body and sends it
 * through an ApiConnection whose answers come back to onPostExecuteSuccess or onPostExecuteError,
 * keyed by TypeActionConnection. Answers asking for a secure code or an account name open a prompt
 * and resend the login, with the socialType field choosing which login to resend. Child screens
 * (Register, ReLogin, Google sign-in) report back through onActivityResult by request code.
 */
package com.dorbetor.intecom.vtc.global.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.AccessToken;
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
import com.squareup.okhttp.Response;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.adapter.ServerAdapter;
import com.dorbetor.intecom.vtc.global.adapter.ServerAdapter.ServerInfo;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.dialog.InputDialog;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.login.register.Register;
import com.dorbetor.intecom.vtc.global.payment.Payment;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own views and the RequestListener for every
 * ApiConnection it creates, so every server answer for this screen lands in onPostExecuteSuccess
 * or onPostExecuteError.
 */
public class Login extends FragmentActivity implements View.OnClickListener, RequestListener {

	/** Khai báo biến Layout */
	private Context appContext;
	/**
	 * Its checked state when a password login succeeds decides whether the encrypted name.password
	 * key is kept in preferences or removed.
	 */
	private CheckBox chkSavePassword;
	private EditText etUserName;
	private EditText etPassword;
	private LinearLayout containerLayout;

	/** Biến **/
	private int screenWidth, screenHeight;
	private CallbackManager callbackManager;
	private ApiConnection serverRequest;
	/**
	 * Starts true, meaning etPassword masks its text. The eye image flips it in onClick together
	 * with the transformation method.
	 */
	private boolean passwordHidden = true;

	/**
	 * Built anew on each Google button press by startGoogleSignIn.
	 */
	private GoogleApiClient googleApiClient = null;
	/**
	 * Dialog shown during Google sign-in. hideProgressDialog dismisses it and sets it to null, so
	 * a second hide does nothing.
	 */
	private ProgressDialog progressDialog;
	/** variable data **/
	private int pendingFirstLogin = 0;
	/**
	 * secureCode and secureType hold the OTP values from the secure-code prompt.
	 * showAccountNameDialog sends them with the resent login and then resets both to "".
	 */
	private String secureCode = "";
	private String secureType = "";
	/**
	 * Sent as "email" in every social login body. It is set from the Google account, the Facebook
	 * Graph result or the Register extras before postSocialLogin reads it.
	 */
	private String email = "";

	/**
	 * Current login route as a string code, as set in this class: "0" account, "2" Google, "3"
	 * Facebook, "7" play now. The retry prompts read it to choose which login to resend, and
	 * postSocialLogin sends it as authenSystemId.
	 */
	String socialType = "0";
	/**
	 * Token of the last social sign-in, passed to the account-name dialog when a social login asks
	 * for a name.
	 */
	String socialAccessToken;

	/**
	 * Game-server config from the TYPE_ACTION_GET_SERVER answer. setupViews builds the server list
	 * only when it is non-null.
	 */
	JSONObject serverConfig;
	private List<ServerInfo> serverList;
	/**
	 * Code of the chosen server. It comes from the config default, a matching locale, a stored
	 * pick or the billing currency, and it is copied into the user model on login.
	 */
	private String serverCode;
	
	/**
	 * Created only by checkBillingRegion and released in onDestroy.
	 */
	private BillingProcessor billingProcessor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = Login.this;

		// No content view is set here. Nothing shows until the delayed server-config answer
		// reaches onPostExecuteSuccess, which calls initLoginScreen and then showLoginLayout.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This activity is passed as the listener, so the answer comes back as
				// TYPE_ACTION_GET_SERVER.
				ApiConnection apiConnection = new ApiConnection(Login.this, Login.this);
				apiConnection.sendRequest(TypeActionConnection.TYPE_ACTION_GET_SERVER, ApiUrls.buildUrl("config/game-server"), null, false, true, "");
			}
		}, 800L);

	}

	/**
	 * Runs once the server config has arrived. It creates serverRequest, which every later login
	 * request uses, and points Navigator at this activity for its fragment prompts. Whatever the
	 * stored token and the openRegister flag hold, showLoginLayout runs.
	 */
	private void initLoginScreen() {
		serverRequest = new ApiConnection(Login.this, Login.this);
		Navigator.setActivity(Login.this);
		if (!Common.getPreferenceUtil(this).getString(Constants.accessTokenKey).isEmpty() && AppFlags.openRegister != 1) {
			showLoginLayout();
		} else {
			showLoginLayout();
		}
	}

	/**
	 * Hands the width and height recorded in showLoginLayout to Common so containerLayout can be
	 * laid out again for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Common.handleSwitchScreen(newConfig, screenWidth, screenHeight, containerLayout);
	}

	/**
	 * Puts translated strings on the labels, hints, underlined links, checkbox and buttons inside
	 * lout_container_view. It then writes the SDK and game version constants after their
	 * translated titles.
	 */
	private void localizeViews() {

		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_hoac,
				getResources().getString(R.string.sdk_all_or_text));
		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_chua_co_tai_khoan,
				getResources().getString(R.string.sdk_login_dont_have_account));
		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tvSelectServer,
				getResources().getString(R.string.sdk_login_select_server));
		Messages.setCheckBoxText(findViewById(R.id.lout_container_view), R.id.checkBox_SavePassword,
				getResources().getString(R.string.sdk_checkbox_save_password_txt));

		Messages.setHintText(findViewById(R.id.lout_container_view), R.id.txt_UserName,
				getResources().getString(R.string.sdk_login_username_hint));
		Messages.setHintText(findViewById(R.id.lout_container_view), R.id.txt_Password,
				getResources().getString(R.string.sdk_login_password_hint));
		Messages.setUnderlineText(findViewById(R.id.lout_container_view), R.id.tv_ResetPassword,
				getResources().getString(R.string.sdk_login_forget_password_func));
		Messages.setUnderlineText(findViewById(R.id.lout_container_view), R.id.tv_Change_Password,
				getResources().getString(R.string.sdk_login_change_password_func));
		Messages.setUnderlineText(findViewById(R.id.lout_container_view), R.id.tv_Register,
				getResources().getString(R.string.sdk_login_register_func));

		Messages.setButtonText(findViewById(R.id.lout_container_view), R.id.btn_Play_Now,
				getResources().getString(R.string.sdk_btn_play_now_txt));
		Messages.setButtonText(findViewById(R.id.lout_container_view), R.id.btn_Login,
				getResources().getString(R.string.sdk_btn_login_txt));

		TextView tvSdkVersion = (TextView) findViewById(R.id.tv_SdkVersion);
		TextView tvGameVersion = (TextView) findViewById(R.id.tv_GameVersion);
		tvSdkVersion.setText(Messages.translate(getResources().getString(R.string.sdk_sdk_version_title))
				+ Constants.sdkVersion);
		tvGameVersion.setText(Messages.translate(getResources().getString(R.string.sdk_game_version_title))
				+ Constants.gameVersion);

	}

	/**
	 * Wires the listeners and fills the fields from preferences. It depends on the sdk_ui_login
	 * layout already being set, because every findViewById reads it. showLoginLayout calls it
	 * after each setContentView.
	 */
	private void setupViews() {

		localizeViews();

		Button btnFacebook = (Button) findViewById(R.id.btn_login_fb);
		btnFacebook.setOnClickListener(this);

		Button btnLoginGoogle = (Button) findViewById(R.id.btn_LoginGoogle);
		btnLoginGoogle.setOnClickListener(this);

		chkSavePassword = (CheckBox) findViewById(R.id.checkBox_SavePassword);
		// Black text marks a ticked box and gray an unticked one. Only the text color changes
		// here.
		chkSavePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					chkSavePassword.setTextColor(Color.BLACK);
				} else
					chkSavePassword.setTextColor(Color.GRAY);
			}
		});

		etUserName = (EditText) findViewById(R.id.txt_UserName);
		// The name field gets vtcAccountNameKey only when usernameKey is non-empty and the stored
		// name is not the literal string "null". Otherwise it is cleared.
		if (Common.getPreferenceUtil(this).getString(Constants.usernameKey).isEmpty()) {
			etUserName.setText("");
		} else {
			if (Common.getPreferenceUtil(this).getString(Constants.vtcAccountNameKey).equals("null")) {
				etUserName.setText("");
			} else {
				etUserName.setText(Common.getPreferenceUtil(this).getString(Constants.vtcAccountNameKey));
			}
		}
		etPassword = (EditText) findViewById(R.id.txt_Password);
		// Focusing the field clears both the shown text and the stored key. From then on
		// postAccountLogin encrypts what is typed instead of reusing the stored key.
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etPassword.setText("");
					Common.getPreferenceUtil(Login.this).remove(Constants.passwordKey);
				}
			}
		});
		// A stored key other than "" or "null" puts a placeholder in the field and ticks the box.
		// validateCredentials then passes, and postAccountLogin sends the stored key, not the
		// placeholder text.
		if (Common.getPreferenceUtil(this).getString(Constants.passwordKey).isEmpty()
				|| Common.getPreferenceUtil(this).getString(Constants.passwordKey).equals("")) {
			etPassword.setText("");
			chkSavePassword.setChecked(false);
		} else {
			if (Common.getPreferenceUtil(this).getString(Constants.passwordKey).equals("null")) {
				etPassword.setText("");
				chkSavePassword.setChecked(false);
			} else {
				// placeholder shown while a saved password exists
				etPassword.setText("11111111");
				chkSavePassword.setChecked(true);
			}
		}
		TextView tvDangKy = (TextView) findViewById(R.id.tv_Register);
		tvDangKy.setOnClickListener(this);

		TextView tvChangePassword = (TextView) findViewById(R.id.tv_Change_Password);
		tvChangePassword.setOnClickListener(this);

		TextView tvResetPassword = (TextView) findViewById(R.id.tv_ResetPassword);
		tvResetPassword.setOnClickListener(this);

		ImageView imgPassword = (ImageView) findViewById(R.id.img_Password);
		imgPassword.setOnClickListener(this);

		Button btnPlayNow = ((Button) findViewById(R.id.btn_Play_Now));
		btnPlayNow.setOnClickListener(this);

		Button btnLogin = ((Button) findViewById(R.id.btn_Login));
		btnLogin.setOnClickListener(this);

		// An openRegister value of 1 opens Register at once with request code 1. It is then reset
		// to 0, so later calls to setupViews do not open it again.
		if (AppFlags.openRegister == 1) {
			Intent intentRegister = new Intent(this, Register.class);
			startActivityForResult(intentRegister, 1);
			AppFlags.openRegister = 0;
		}
		// Without a config, serverList stays null and no spinner is set up here.
		if(serverConfig != null){
			loadServerList(serverConfig);
		}
	}

	/**
	 * Builds serverList from "gameServers" and chooses serverCode. It starts from
	 * "serverCodeDefault", takes the locale when a server's locale equals it, and then a stored
	 * PREF_SERVER_CODE wins over both. With a stored code, or any locale other than "-", the
	 * spinner is set up at once. Locale "-" with no stored code first asks the billing library for
	 * the store currency. Example: default "VN", no stored code, locale "" gives spinner selection
	 * on "VN".
	 */
	private void loadServerList(JSONObject object) {
	
			serverList = new ArrayList<>();
			String locale = object.optString("locale");
			JSONArray subs = object.optJSONArray("gameServers");
			
			serverCode = object.optString("serverCodeDefault");
			try {
				// A missing "gameServers" array gives an empty list. A non-object entry throws
				// JSONException, which ends the loop and keeps the servers read so far.
				for (int i =0; subs != null && i < subs.length(); i++) {

					JSONObject serverJson = subs.getJSONObject(i);

					ServerInfo serverInfo = new ServerInfo();
					serverInfo.setName(serverJson.optString("name"));
					serverInfo.setCode(serverJson.optString("code"));
					serverInfo.setClientId(serverJson.optString("clientID"));
					serverInfo.setSecretId(serverJson.optString("secretID"));
					serverList.add(serverInfo);

					if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(serverInfo.getLocale())) {
						serverCode = locale;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A code saved by an earlier spinner pick takes priority over the config default and
			// the locale match.
			String lastServerPref = Common.getPreferenceUtil(this).getString("PREF_SERVER_CODE");
			if(!TextUtils.isEmpty(lastServerPref)){
				serverCode = lastServerPref;
				setupServerSpinner();
			}else if(locale.equalsIgnoreCase("-")){
				checkBillingRegion();
			}else{
				setupServerSpinner();
			}

	}

	/**
	 * Asks for the tracking settings of the current Constants.clientId. The answer comes back as
	 * TYPE_ACTION_GET_GA_ID and sets gaTrackingId, linkWap, the social button flags and the
	 * conversion data.
	 */
	private void fetchTrackingId() {

		ApiConnection apiConnection = new ApiConnection(Login.this, Login.this);
		apiConnection.sendGetRequest(TypeActionConnection.TYPE_ACTION_GET_GA_ID, null, ApiUrls.buildUrl("manage/trackingid/" + Constants.clientId), false, false);

	}

	/**
	 * Only the value 1 shows the button. Any other value hides it, including the 0 that optInt
	 * gives when the field is missing.
	 */
	private void updateFacebookButton() {
		if (AppFlags.showFacebookButton == 1) {
			findViewById(R.id.btn_login_fb).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_login_fb).setVisibility(View.GONE);
		}
	}

	private void updateGoogleButton() {
		if (AppFlags.showGoogleButton == 1) {
			findViewById(R.id.btn_LoginGoogle).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.btn_LoginGoogle).setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the login answer into SDKManager.userModel, adding serverCode from this screen, and
	 * sets accountInfoState. It then reports an af_login event and closes with RESULT_OK. Missing
	 * fields become "" or 0 through optString and optInt. A parse failure only logs, and the
	 * activity stays open.
	 */
	private void handleLoginResponse(String message) {
		Common.showLog("initCallBack:----" + message);
		try {
			JSONObject objectMsg = new JSONObject(message);

			// Lưu token - để lấy gamer info
			// --------------------

			SDKManager.userModel.setAccessToken(objectMsg.optString("accessToken"));
			SDKManager.userModel.setBillingAccessToken(objectMsg.optString("billingAccessToken"));
			SDKManager.userModel.setExpiration(objectMsg.optString("expiration"));
			SDKManager.userModel.setAccountId(objectMsg.optString("accountId"));
			SDKManager.userModel.setAccountName(objectMsg.optString("accountName"));
			SDKManager.userModel.setEmail(objectMsg.optString("email"));
			SDKManager.userModel.setMobile(objectMsg.optString("mobile"));
			SDKManager.userModel.setUserStatus(objectMsg.optInt("userStatus"));
			SDKManager.userModel.setAvatarUrl(objectMsg.optString("avatarUrl"));
			SDKManager.userModel.setGameVersion(objectMsg.optString("gameVersion"));
			SDKManager.userModel.setServerCode(serverCode);
			
			AppFlags.accountInfoState = objectMsg.optInt("accountStatus");
			
			HashMap<String, Object> paramsAppsflyer = new HashMap<String, Object>();
			SDKManager.hitActivityAppsFlyer(Login.this, "af_login", paramsAppsflyer);

			// finish() only schedules the close, so callers carry on after this returns, as the
			// analytics calls that follow it in onPostExecuteSuccess do.
			setResult(Activity.RESULT_OK);
			finish();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets the login layout and records its size for onConfigurationChanged. setupViews then binds
	 * every view again, so a second call reloads the fields from preferences.
	 */
	private void showLoginLayout() {
		setContentView(R.layout.sdk_ui_login);

		containerLayout = (LinearLayout) findViewById(R.id.lout_Container);
		Map<String, Integer> values = Common.getOrientation(Login.this, containerLayout);
		screenWidth = values.get("width");
		screenHeight = values.get("height");

		setupViews();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_Register) {
			Intent intentRegister = new Intent(Login.this, Register.class);
			startActivityForResult(intentRegister, 1);
		} else if (id == R.id.btn_Login) {
			if (validateCredentials()) {
				loginWithAccount(getUserName(), this.getUserPasswordKey(), null, null);
			}
		} else if (id == R.id.btn_login_fb) {
			// Facebook login does nothing while Constants.facebookAppId is unset.
			if (Constants.facebookAppId == null || Constants.facebookAppId.isEmpty()) {
				return;
			}
			// A current Facebook token is logged out before a new login starts.
			if (AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut();
			}
			startFacebookLogin();
		} else if (id == R.id.btn_LoginGoogle) {
			// Google sign-in needs Constants.googleClientId, which is also used as the sign-in id
			// token client.
			if (Constants.googleClientId == null || Constants.googleClientId.isEmpty()) {
				return;
			}
			startGoogleSignIn();
		} else if (id == R.id.img_Password) {
			if (passwordHidden) {
				etPassword.setTransformationMethod(null);
				passwordHidden = false;
			} else {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordHidden = true;
			}
		} else if (id == R.id.tv_ResetPassword) {
			// The reset screen opens only when linkWap holds a real value. It is Navigator
			// fragment 1, and its callback shows data[0] as an info message.
			if (Constants.linkWap != null && !Constants.linkWap.equals("")
					&& !Constants.linkWap.equals("null")) {
				Navigator.showFragmentWithCallback(1, null, true, new Callback() {
					@Override
					public <T> void onHandlerCallBack(int type, @SuppressWarnings("unchecked") T... data) {
						String message = String.valueOf(data[0]);
						Crouton.makeText(Login.this, message, Style.INFO).show();
					}
				});
			}
		} else if (id == R.id.btn_Play_Now) {
			playNowLogin();
		}
	}

	/**
	 * Handles child results by request code: 0 Google sign-in, 1 Register, 2 and 3 change and
	 * reset password, 6 ReLogin. Navigator is pointed back at this activity before anything else.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Navigator.setActivity(Login.this);
		super.onActivityResult(requestCode, resultCode, data);
		Common.showLog("onActivityResult");
		Common.showLog("requestCode: " + requestCode + "----resultCode: " + resultCode);
		// Request code 0 is read whatever the resultCode. handleGoogleSignIn judges success from
		// the sign-in result itself.
		if (requestCode == 0) {

			GoogleSignInResult googleResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

			if (googleResult == null)
				return;

			GoogleSignInAccount acct = googleResult.getSignInAccount();
			if (acct != null) {
				email = acct.getEmail();
			}

			handleGoogleSignIn(googleResult);
		}

		// Every result, a cancel included, reaches the Facebook callback manager, which stays null
		// until the Facebook button has been used.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		// Every result also passed through the Facebook branch above. Only the request codes below
		// act on it here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {

				// Register hands back the new name and password, which fill the fields. The stored
				// key is removed so the next login encrypts this typed password.
				if (data != null) {
					if (data.getExtras() != null) {
						String userName = String.valueOf(data.getExtras().get("accountName"));
						String password = String.valueOf(data.getExtras().get("password"));

						etUserName.setText(userName);
						etPassword.setText(password);
						Common.getPreferenceUtil(this).remove(Constants.passwordKey);

						Crouton.makeText(Login.this, "" + data.getExtras().get("description").toString(), Style.CONFIRM)
								.show();
					}
				}

			}

				break;
			case 2:

				Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_message_change_password_success)),
						Style.CONFIRM).show();

				break;
			case 3:

				Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_message_reset_password_success)),
						Style.CONFIRM).show();

				break;
			case 6:
				Common.showLog("REQUEST_CODE_RELOGIN");
				// ReLogin returns the full response in "responseData". Its "info" object carries
				// the fields that handleLoginResponse reads.
				String responseData = data.getExtras().getString("responseData");
				if (!TextUtils.isEmpty(responseData)) {

					try {
						JSONObject jsonObject = new JSONObject(responseData);
						handleLoginResponse(jsonObject.optJSONObject("info").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				break;
			default:
				break;
			}
		} else if (resultCode == 2) {

			// A result code of 2 from request 3 opens Register with request code 1.
			switch (requestCode) {
			case 3:
				Intent intentRegister = new Intent(Login.this, Register.class);
				startActivityForResult(intentRegister, 1);
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled ReLogin clears the stored token, names, key, auth type and account id,
			// then shows the login form again.
			if (requestCode == 6) {
				Common.showLog("REQUEST_CODE_RELOGIN");
				Common.getPreferenceUtil(this).remove(Constants.accessTokenKey);
				Common.getPreferenceUtil(this).remove(Constants.usernameKey);
				Common.getPreferenceUtil(this).remove(Constants.passwordKey);
				Common.getPreferenceUtil(this).remove(Constants.authenTypeKey);
				Common.getPreferenceUtil(this).remove(Constants.accountIdKey);
				showLoginLayout();
			}
		} else if (resultCode == Activity.RESULT_FIRST_USER) {
			// Register can hand back a social login instead. Its token, type, authenLogin flag and
			// email go into fields before the social login is posted, so the retry prompts can
			// resend it.
			switch (requestCode) {
			case 1: {
				if (data != null && data.getExtras() != null) {
					this.socialAccessToken = String.valueOf(data.getExtras().get("accesToken"));
					this.socialType = String.valueOf(data.getExtras().get("socialType"));

					String authenLogin = String.valueOf(data.getExtras().get("authenLogin"));
					this.email = String.valueOf(data.getExtras().get("socialEmail"));

					loginWithSocial(this.socialAccessToken, "", this.socialType, authenLogin);
				}
			}
				break;
			}
		}
	}

	/**
	 * Asks for an id token and a server auth code for Constants.googleClientId. The sign-in intent
	 * uses request code 0, which onActivityResult answers. The progress dialog stays until
	 * handleGoogleSignIn fails or fetchGoogleToken finishes.
	 */
	private void startGoogleSignIn() {
		GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail().requestProfile().requestId().requestIdToken(Constants.googleClientId)
				.requestServerAuthCode(Constants.googleClientId, false).build();

		Common.showLog("VTCString.GOOGLE_CLIENT_ID:" + Constants.googleClientId);
		googleApiClient = new GoogleApiClient.Builder(this).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
				.addApi(Plus.API).addScope(new Scope("profile")).build();
		startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 0);
		showProgressDialog();
		googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
	}

	/**
	 * On success with an account, the server auth code goes to fetchGoogleToken. On a failed
	 * result, the dialog is hidden and the login-failed message is shown.
	 */
	private void handleGoogleSignIn(GoogleSignInResult result) {
		if (result.isSuccess()) {
			Common.showLog("Google:isSuccess:" + result.isSuccess());
			GoogleSignInAccount acct = result.getSignInAccount();
			if (acct == null) {
				Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_message_login_failed)),
						Style.ALERT).show();
			} else {
				fetchGoogleToken(acct.getServerAuthCode());
			}
		} else {
			hideProgressDialog();
			Common.showLog("Login failed:handleSignInResult:" + result.getStatus());
			Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_message_login_failed)),
					Style.ALERT).show();

		}
	}

	/**
	 * Returns the activity stored in onCreate. The progress dialog uses it as its context.
	 */
	protected Context getAppContext() {
		return appContext;
	}

	/**
	 * Any dialog already tracked is hidden first, so only one tracked dialog exists. The final
	 * true makes the dialog indeterminate.
	 */
	private void showProgressDialog() {
		if (getAppContext() != null) {
			hideProgressDialog();
			progressDialog = ProgressDialog.show(getAppContext(),
					Messages.translate(getAppContext().getResources().getString(R.string.sdk_dialog_message_title)),
					Messages.translate(getAppContext().getResources().getString(R.string.sdk_dialog_process_txt)), true);

		}
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The name is checked after trimming and the password as typed. Either one empty shows the
	 * empty-credentials alert and stops the login.
	 */
	private boolean validateCredentials() {
		String accountName = etUserName.getText().toString().trim();
		String passwordKey = etPassword.getText().toString();
		if (accountName.equals("") || passwordKey.equals("")) {

			Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_error_user_or_password_empty)),
					Style.ALERT).show();
			return false;
		}

		return true;
	}

	/**
	 * A new CallbackManager is made for each attempt. The callback is registered right after the
	 * login starts, and the result reaches it only when onActivityResult forwards it.
	 */
	private void startFacebookLogin() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().logInWithReadPermissions(Login.this,
				Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult loginResult) {
				// The Facebook token and type "3" are kept for the retry prompts. A Graph "me"
				// request then fetches the profile fields to get the email before the login is
				// posted.
				socialAccessToken = loginResult.getAccessToken().getToken();
				socialType = "3";

				Profile.getCurrentProfile();
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								Common.showLog("LoginActivity Response: " + response.toString());
								try {
									// The email must be set before loginWithSocial because the
									// request body includes it. A Graph object without "email"
									// (not granted) gives "".
									email = object.has("email") ? object.getString("email") : "";

									loginWithSocial(socialAccessToken, "", "3", "");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender,birthday,link");
				request.setParameters(parameters);
				request.executeAsync();

			}

			@Override
			public void onCancel() {
				// Cancelling shows a short toast and posts nothing.
				Toast.makeText(appContext, "Login attempt canceled.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				Common.showLog("Login Unsuccess:" + e.toString());
				Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Device login with type "7". The token, name, auth flag and OTP are null, and JSONObject.put
	 * leaves null values out of the body.
	 */
	private void playNowLogin() {
		socialType = "7";
		postSocialLogin(null, null, "7", null, null, null);
	}

	/**
	 * Social login without a global name or OTP values.
	 */
	private void loginWithSocial(String accessToken, String accountNameGlobal, String social, String authenLogin) {
		postSocialLogin(accessToken, accountNameGlobal, social, authenLogin, null, null);
	}

	/**
	 * Builds the social login body with client, device, tracking and version fields.
	 * authenSystemId comes from the socialType field, while the social argument only chooses the
	 * action and so how the answer is handled: "3" uses TYPE_ACTION_LOGIN_FB, "2"
	 * TYPE_ACTION_LOGIN_GOOGLE, and anything else TYPE_ACTION_LOGIN_PLAY_NOW.
	 */
	private void postSocialLogin(String accessToken, String accountNameGlobal, String social, String authenLogin,
			String otpType, String otpValue) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientId", Constants.clientId);
			jsonObject.put("clientSecret", Constants.clientSecret);
			jsonObject.put("grantType", "password");

			// Each caller in this class sets socialType before calling.
			jsonObject.put("authenSystemId", socialType);

			jsonObject.put("deviceType", 4);
			jsonObject.put("deviceToken", Constants.deviceToken);

			jsonObject.put("manufacture", Device.manufacturer);
			jsonObject.put("modelName", Device.model);
			jsonObject.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
			jsonObject.put("operatingSystemVersion", Device.releaseVersion);
			jsonObject.put("screenResolution", Constants.screenResolution);
			jsonObject.put("clientIp", Constants.clientIp);
			jsonObject.put("utm", Common.getPreferenceUtil(this).getString("url_install"));

			jsonObject.put("eventCategory", "authen");
			jsonObject.put("eventAction", "Login");
			jsonObject.put("bundleId", getPackageName());

			jsonObject.put("adsId", Constants.advertisingId);
			jsonObject.put("accountName", accountNameGlobal);
			jsonObject.put("accessTokenSocial", accessToken);

			jsonObject.put("sdkVersion", Constants.sdkVersion);
			jsonObject.put("gameVersion", Constants.gameVersion);
			jsonObject.put("gaTrackingId", Constants.gaTrackingId);
			jsonObject.put("direct", String.valueOf(AppFlags.direct));
			jsonObject.put("secureType", otpType);
			jsonObject.put("secureCode", otpValue);
			// email is read here, so it must already be set by the Google, Facebook or Register
			// path.
			jsonObject.put("email", email);

			Common.showLog("intHandleLoginSocial: " + jsonObject.length() + " fields");
			
			if (social.equals("3")) {
				serverRequest.sendJsonRequest(TypeActionConnection.TYPE_ACTION_LOGIN_FB, ApiUrls.buildUrl("login"), jsonObject, true, "");
			} else if (social.equals("2")) {
				serverRequest.sendJsonRequest(TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE, ApiUrls.buildUrl("login"), jsonObject, true, "");
			} else {
				serverRequest.sendJsonRequest(TypeActionConnection.TYPE_ACTION_LOGIN_PLAY_NOW, ApiUrls.buildUrl("login"), jsonObject, true, "");
			}

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Password login with no global account name.
	 */
	private void loginWithAccount(String accountName, String passwordKey, String otpType, String otpValue) {
		postAccountLogin(accountName, passwordKey, otpType, otpValue, null, 0);

	}

	/**
	 * Chooses the password to send. A stored key wins. Otherwise the passed key is encrypted,
	 * unless it is "" or "null", which leaves "". Example: no stored key and passwordKey "bob.pw"
	 * send Encryptor.encrypt("bob.pw"). It sets socialType to "0" so the retry prompts resend an
	 * account login.
	 */
	private void postAccountLogin(String accountName, String passwordKey, String otpType, String otpValue,
			String accountNameGlobal, int api) {

		this.socialType = "0";

		Common.showLog("1111111111111111111111111111: "
				+ !Common.getPreferenceUtil(this).getString(Constants.passwordKey).isEmpty());

		String passKey = "";

		if (!Common.getPreferenceUtil(this).getString(Constants.passwordKey).isEmpty()
				&& !Common.getPreferenceUtil(this).getString(Constants.passwordKey).equals("")) {
			passKey = Common.getPreferenceUtil(this).getString(Constants.passwordKey);
		} else {
			if (!passwordKey.equals("") && !passwordKey.equals("null")) {
				passKey = Encryptor.encrypt(passwordKey);
			}
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("accountName", accountName);
			jsonObject.put("password", passKey);
			jsonObject.put("clientId", Constants.clientId);
			jsonObject.put("clientSecret", Constants.clientSecret);
			jsonObject.put("grantType", "password");

			// Account login always uses authenSystemId 6, unlike social login, which sends
			// socialType.
			jsonObject.put("authenSystemId", 6);

			jsonObject.put("deviceType", 4);
			jsonObject.put("deviceToken", Constants.deviceToken);

			jsonObject.put("manufacture", Device.manufacturer);
			jsonObject.put("modelName", Device.model);
			jsonObject.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
			jsonObject.put("operatingSystemVersion", Device.releaseVersion);
			jsonObject.put("screenResolution", Constants.screenResolution);
			jsonObject.put("clientIp", Constants.clientIp);
			jsonObject.put("utm", Common.getPreferenceUtil(this).getString("url_install"));

			jsonObject.put("eventCategory", "authen");
			jsonObject.put("eventAction", "Login");
			jsonObject.put("bundleId", getPackageName());

			jsonObject.put("adsId", Constants.advertisingId);
			jsonObject.put("sdkVersion", Constants.sdkVersion);
			jsonObject.put("gameVersion", Constants.gameVersion);
			jsonObject.put("gaTrackingId", Constants.gaTrackingId);
			jsonObject.put("direct", String.valueOf(AppFlags.direct));
			jsonObject.put("secureType", otpType);
			jsonObject.put("secureCode", otpValue);
			jsonObject.put("accountNameGlobal", accountNameGlobal);

			// firstLogin 1 is sent only when the stored firstLoginKey equals this account name.
			// pendingFirstLogin lets the success handler remove that key once the login succeeds.
			if (Common.getPreferenceUtil(this).getString(Constants.firstLoginKey) != ""
					&& Common.getPreferenceUtil(this).getString(Constants.firstLoginKey).equals(accountName)) {
				jsonObject.put("firstLogin", 1);
				Common.showLog("first_login");
				pendingFirstLogin = 1;
			}

			Common.showLog("initGetLogin: " + jsonObject.length() + " fields");
			
			// The answer returns as TYPE_ACTION_LOGIN, which onPostExecuteSuccess and
			// onPostExecuteError both handle.
			serverRequest.sendRequest(TypeActionConnection.TYPE_ACTION_LOGIN, ApiUrls.buildUrl("login"), jsonObject, true, true, "");

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Trimmed and lower-cased, so " Bob" and "bob" log in as the same name. Gives "" before the
	 * field exists.
	 */
	private String getUserName() {
		return etUserName == null ? "" : etUserName.getText().toString().trim().toLowerCase();
	}

	/**
	 * Joins the normalized name and the trimmed password with a dot. This combined string, not the
	 * bare password, is what gets encrypted and stored. With no password field it gives "", which
	 * postAccountLogin does not encrypt.
	 */
	private String getUserPasswordKey() {
		return etPassword == null ? "" : getUserName() + "." + etPassword.getText().toString().trim();
	}

	/**
	 * Asks for a global account name and then resends the login. Type "0" resends the account
	 * login with the name as accountNameGlobal. Any other type resends the social login with
	 * authenLogin "1". Pending OTP values go along and are cleared afterwards.
	 */
	private void showAccountNameDialog(String socialType, String accessToken) {

		InputDialog inputDialog = new InputDialog(this, socialType, accessToken);
		inputDialog.setListener(new InputDialog.OnInputListener() {
			@Override
			public void onInput(String accountNameGlobal, String socialOrApi, String accessToken) {
				if (socialOrApi.equals("0")) {
					postAccountLogin(getUserName(), getUserPasswordKey(), secureType, secureCode, accountNameGlobal, 1);
				} else {
					postSocialLogin(accessToken, accountNameGlobal, socialOrApi, "1", secureType, secureCode);
				}
				secureType = "";
				secureCode = "";
			}
		});

		inputDialog.show();

	}

	/**
	 * Handles failed requests by action. For account and social logins, the secure-code error
	 * opens Navigator fragment 5, and the account-name error opens the name dialog. Auto-login
	 * failures only show the form again. Every other path ends with the server message, or a
	 * generic one when the message is "" or "null".
	 */
	@Override
	public void onPostExecuteError(TypeActionConnection action, String errorCode, String message, String info,
			String httpResponse) {
		Common.showLog(action + "onPostExecuteError: " + httpResponse);
		Common.showLog("ErrorCode-----" + errorCode);
		Common.showLog("Msg-----" + message);
		Common.showLog("Info-----" + info);
		if (action == TypeActionConnection.TYPE_ACTION_LOGIN) {
			if (errorCode.equals(AppFlags.codeRequireSecureCode)) {
				Navigator.showFragmentWithCallback(5, null, true, new Callback() {

					@Override
					public <T> void onHandlerCallBack(int type, T... data) {

						// The prompt returns the code in data[0] and its type in data[1].
						secureCode = String.valueOf(data[0]);
						secureType = String.valueOf(data[1]);

						Common.showLog("socialType:" + socialType);
						Common.showLog("secureCodeOtp:" + (TextUtils.isEmpty(secureCode) ? "missing" : "received"));

						// Types "2" and "3" resend a social login with the stored access token.
						// Any other type resends the account login with the typed name and key.
						if (!socialType.equals("2") && !socialType.equals("3")) {
							loginWithAccount(getUserName(), getUserPasswordKey(), secureType, secureCode);
						} else {
							postSocialLogin(Common.getPreferenceUtil(Login.this).getString(Constants.accessTokenKey), "",
									socialType, "", secureType, secureCode);
						}
					}
				});

			} else if (errorCode.equals(AppFlags.codeRequireAccountName)) {
				// An account login that asks for a name opens the dialog without a token.
				showAccountNameDialog(socialType, null);
			}
		} else if (action == TypeActionConnection.TYPE_ACTION_LOGIN_FB
				|| action == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
			if (errorCode.equals(AppFlags.codeRequireAccountName)) {
				showAccountNameDialog(socialType, socialAccessToken);
			} else if (errorCode.equals("-501")) {
				showAccountNameDialog(socialType, socialAccessToken);
			} else if (errorCode.equals(AppFlags.codeRequireSecureCode)) {
				Navigator.showFragmentWithCallback(5, null, true, new Callback() {

					@Override
					public <T> void onHandlerCallBack(int type, T... data) {

						secureCode = String.valueOf(data[0]);
						secureType = String.valueOf(data[1]);

						Common.showLog("socialType:" + socialType);

						if (!socialType.equals("2") && !socialType.equals("3")) {
							loginWithAccount(getUserName(), getUserPasswordKey(), secureType, secureCode);
						} else {
							postSocialLogin(Common.getPreferenceUtil(Login.this).getString(Constants.accessTokenKey), "",
									socialType, "", secureType, secureCode);
						}
					}
				});

			}
		} else if (action == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
			if (!message.equals("") && !message.equals("null")) {
				showLoginLayout();

			} else {
				showLoginLayout();
			}
			// Returning here skips the error message for auto-login.
			return;
		}

		// Secure-code and name prompts also reach this line, so they show the server message at
		// the same time.
		if (!message.equals("") && !message.equals("null")) {
			Crouton.makeText(Login.this, message, Style.ALERT).show();
		} else {
			Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_error_message)), Style.ALERT)
					.show();
		}

	}

	/**
	 * Dispatches successful answers by action. Each login action stores the token, names, auth
	 * type and account id in preferences, then passes the data to handleLoginResponse, which
	 * closes the screen. Auto-login instead opens ReLogin with request code 6 and waits for its
	 * result. The GA_ID and GET_SERVER answers set up the screen.
	 */
	@Override
	public void onPostExecuteSuccess(TypeActionConnection action, String data, String httpResponse) {

		Common.showLog(action + "onPostExecuteSuccess: " + (TextUtils.isEmpty(data) ? "empty" : "received"));
		// Empty data and the literal "null" are ignored entirely, so the screen stays as it is. If
		// parsing fails, jsonObject stays null, and a sign-in answer is then shown as an error.
		if (!data.equals("") && !data.equals("null")) {
			JSONObject jsonObject = null;

			try {
				jsonObject = new JSONObject(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
				if (action == TypeActionConnection.TYPE_ACTION_LOGIN_FB || action == TypeActionConnection.TYPE_ACTION_LOGIN
						|| action == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE
						|| action == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {
					onPostExecuteError(action, "", "", "", httpResponse);
					return;
				}
			}

			// Facebook login stores auth type "1" and drops any saved password key, since no
			// password is involved.
			if (action == TypeActionConnection.TYPE_ACTION_LOGIN_FB) {
				Common.showChangePassword(false);
				SDKManager.AnalyticsLoginEvent("fb", Constants.installUrl);
				Common.showLog("Login FB Response:-----" + jsonObject.length() + " fields");

				String accessToken = jsonObject.optString(Constants.accessTokenField);
				String accountName = jsonObject.optString(Constants.accountNameKey);

				Common.getPreferenceUtil(this).putString(Constants.accessTokenKey, accessToken);
				Common.getPreferenceUtil(this).putString(Constants.usernameKey, accountName);
				Common.getPreferenceUtil(this).putString(Constants.vtcAccountNameKey, accountName);
				Common.getPreferenceUtil(this).remove(Constants.passwordKey);
				Common.getPreferenceUtil(this).putString(Constants.authenTypeKey, "1");
				Common.getPreferenceUtil(this).putString(Constants.accountIdKey,
						jsonObject.optString(Constants.accountIdKey));

				socialType = "3";

				handleLoginResponse(data);

				// isFirstLogin 1 reports a Facebook registration, and any other value reports a
				// Facebook login.
				if (jsonObject.optInt("isFirstLogin") == 1) {
					SDKManager.initHitOtherAction(appContext, "REGISTER_FB");
				} else {
					SDKManager.initHitOtherAction(appContext, "LOGIN_FB");
				}

			} else if (action == TypeActionConnection.TYPE_ACTION_LOGIN) {
				// Only account login turns the change-password option on.
				Common.showChangePassword(true);
				SDKManager.AnalyticsLoginEvent("vtc", Constants.installUrl);
				Common.showLog("Login Response:-----" + jsonObject.length() + " fields");

				String accessToken = jsonObject.optString(Constants.accessTokenField);
				String accountName = jsonObject.optString(Constants.accountNameKey);

				Common.getPreferenceUtil(this).putString(Constants.accessTokenKey, accessToken);
				Common.getPreferenceUtil(this).putString(Constants.usernameKey, accountName);
				// Stores the normalized typed name, not the server's accountName. setupViews fills
				// the name field from this key.
				Common.getPreferenceUtil(this).putString(Constants.vtcAccountNameKey, this.getUserName());

				String passKey = "";

				// With the box ticked, the encrypted name.password key is stored only when no key
				// is stored yet, so an existing stored key is kept. Example: box ticked, nothing
				// stored, bob and pw typed stores encrypt("bob.pw"). An unticked box removes the
				// key.
				if (chkSavePassword != null && chkSavePassword.isChecked()) {
					if (Common.getPreferenceUtil(this).getString(Constants.passwordKey).equals("")
							|| Common.getPreferenceUtil(this).getString(Constants.passwordKey).isEmpty()) {

						if (!this.getUserPasswordKey().equals("") && !this.getUserPasswordKey().equals("null")) {
							passKey = Encryptor.encrypt(this.getUserPasswordKey());
						}
						Common.getPreferenceUtil(this).putString(Constants.passwordKey, passKey);
					}
				} else
					Common.getPreferenceUtil(this).remove(Constants.passwordKey);

				Common.getPreferenceUtil(this).putString(Constants.authenTypeKey, "0");
				Common.getPreferenceUtil(this).putString(Constants.accountIdKey,
						jsonObject.optString(Constants.accountIdKey));

				socialType = "0";

				handleLoginResponse(data);

				// Removes firstLoginKey only after a login that sent firstLogin 1.
				if (pendingFirstLogin == 1) {
					Common.getPreferenceUtil(this).remove(Constants.firstLoginKey);
					pendingFirstLogin = 0;
				}

				SDKManager.initHitOtherAction(appContext, "LOGIN_VTCGLOBAL");
			} else if (action == TypeActionConnection.TYPE_ACTION_LOGIN_GOOGLE) {
				Common.showChangePassword(false);
				SDKManager.AnalyticsLoginEvent("google", Constants.installUrl);
				Common.showLog("Login GG Response:-----" + jsonObject.length() + " fields");

				String accessToken = jsonObject.optString(Constants.accessTokenField);
				String accountName = jsonObject.optString(Constants.accountNameKey);

				Common.getPreferenceUtil(this).putString(Constants.accessTokenKey, accessToken);
				Common.getPreferenceUtil(this).putString(Constants.usernameKey, accountName);
				Common.getPreferenceUtil(this).putString(Constants.vtcAccountNameKey, accountName);
				Common.getPreferenceUtil(this).remove(Constants.passwordKey);
				// Google login stores auth type "2" and drops any saved password key.
				Common.getPreferenceUtil(this).putString(Constants.authenTypeKey, "2");
				Common.getPreferenceUtil(this).putString(Constants.accountIdKey,
						jsonObject.optString(Constants.accountIdKey));

				socialType = "2";

				handleLoginResponse(data);

				if (jsonObject.optInt("isFirstLogin") == 1) {
					SDKManager.initHitOtherAction(appContext, "REGISTER_GOOGLE");
				} else {
					SDKManager.initHitOtherAction(appContext, "LOGIN_GOOGLE");
				}

			} else if (action == TypeActionConnection.TYPE_ACTION_AUTO_LOGIN) {

				// Saves the session fields and opens ReLogin with the full httpResponse. Request
				// code 6 later either finishes through handleLoginResponse with its "info" object
				// or, on cancel, clears these keys.
				Common.showLog("Get AUTO Response:-----" + (TextUtils.isEmpty(httpResponse) ? "empty" : "received"));
				Common.getPreferenceUtil(this).putString(Constants.accessTokenKey,
						jsonObject.optString(Constants.accessTokenField));
				Common.getPreferenceUtil(this).putString(Constants.usernameKey,
						jsonObject.optString(Constants.accountNameKey));
				Common.getPreferenceUtil(this).putString(Constants.vtcAccountNameKey,
						jsonObject.optString(Constants.accountNameKey));
				Common.getPreferenceUtil(this).putString(Constants.accountIdKey,
						jsonObject.optString(Constants.accountIdKey));
				Intent intentLogin = new Intent(this, ReLogin.class);
				Bundle bundle = new Bundle();
				bundle.putString("responseData", httpResponse);
				intentLogin.putExtras(bundle);
				startActivityForResult(intentLogin, 6);
			} else if (action == TypeActionConnection.TYPE_ACTION_LOGIN_PLAY_NOW) {

				// The data is parsed a second time for the preference fields. handleLoginResponse
				// runs even if that parse fails.
				Common.showChangePassword(false);

				try {
					JSONObject json = new JSONObject(data);

					Common.getPreferenceUtil(this).putString(Constants.accessTokenKey, json.optString("accessToken"));
					Common.getPreferenceUtil(this).putString(Constants.usernameKey, json.optString("accountName"));
					Common.getPreferenceUtil(this).putString(Constants.vtcAccountNameKey, json.optString("accountName"));
					Common.getPreferenceUtil(this).remove(Constants.passwordKey);
					Common.getPreferenceUtil(this).putString(Constants.accountIdKey, json.optString("accountId"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				handleLoginResponse(data);
				SDKManager.initHitOtherAction(appContext, "LOGIN_DEVICE");

			} else if (action == TypeActionConnection.TYPE_ACTION_GET_GA_ID) {

				// The tracking id, linkWap and button flags are applied before the conversion
				// part. A missing "conversion" gives "", whose parse throws into the empty catch,
				// and the earlier settings stay.
				try {
					JSONObject trackingJson = new JSONObject(data);

					Constants.gaTrackingId = trackingJson.optString("gaTrackingId");
					Constants.linkWap = trackingJson.optString("linkWap");

					AppFlags.showGoogleButton = trackingJson.optInt("showGoogleButton");
					AppFlags.showFacebookButton = trackingJson.optInt("showFacebookButton");

					Common.getPreferenceUtil(this).putString("GA_ID", trackingJson.optString("gaTrackingId"));

					updateFacebookButton();
					updateGoogleButton();

					JSONObject conversionObj = new JSONObject(trackingJson.optString("conversion"));

					com.google.ads.conversiontracking.AdWordsConversionReporter.reportWithConversionId(Login.this,
							conversionObj.optString("conversionId"), conversionObj.optString("label"),
							conversionObj.optString("value"), false);

					SDKManager.conversion.setConversionId(conversionObj.optString("conversionId"));
					SDKManager.conversion.setConversionLabel(conversionObj.optString("label"));
					SDKManager.conversion.setConversionValue(conversionObj.optString("value"));

				} catch (JSONException e) {

				}
			} else if(action == TypeActionConnection.TYPE_ACTION_GET_SERVER){

				// If the config did not parse, jsonObject is null here. serverConfig then stays
				// null, and the screen is built without a server list.
				serverConfig = jsonObject;
				initLoginScreen();
			}
		}
	}

	/**
	 * Shows the server row only when the list has entries and fills the spinner. It selects the
	 * first server whose code matches serverCode, ignoring case, or index 0. Example: serverCode
	 * "cam" with codes [VN, CAM] selects index 1.
	 */
	private void setupServerSpinner(){
		if(serverList != null && serverList.size() != 0){
			findViewById(R.id.lnSelectServer).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.lnSelectServer).setVisibility(View.GONE);
		}

		Spinner serverSpinner = (Spinner) findViewById(R.id.spLanguage);

		serverSpinner.setAdapter(new ServerAdapter(this, serverList));


		int selectIndex = 0;
		for (int i = 0; i < serverList.size(); i++) {
			if(serverCode.equalsIgnoreCase(serverList.get(i).getCode())){
				selectIndex = i;
				break;
			}
		}

		serverSpinner.setSelection(selectIndex);

		serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// Picking a server replaces Constants.clientId and Constants.clientSecret. Every login
				// body sends these as clientId and clientSecret. The tracking settings are then
				// fetched again for that server, and the code is stored so loadServerList prefers
				// it next time.
				ServerInfo serverInfo = serverList.get(position);
				// Also stored under PREF_SERVER_CODE below, so loadServerList prefers this pick
				// next time.
				serverCode = serverInfo.getCode();
				Constants.clientId = serverInfo.getClientId();
				Constants.clientSecret = serverInfo.getSecretId();

				fetchTrackingId();

				Common.getPreferenceUtil(Login.this).putString("PREF_SERVER_CODE", serverCode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	/**
	 * Shows a non-cancellable wait dialog while the billing library starts. onBillingError takes
	 * no action, so the spinner is set up only from onBillingInitialized.
	 */
	private void checkBillingRegion(){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();


		billingProcessor = new BillingProcessor(this, Payment.licenseKey, new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
				// Do nothing
			}

			@Override
			public void onPurchaseHistoryRestored() {
				// Do nothing
			}

			@Override
			public void onBillingError(int errorCode, @Nullable Throwable error) {
				// Do nothing
			}

			@Override
			public void onBillingInitialized() {
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// details can be null. Only a listing whose currency is KHR changes serverCode, to
				// "CAM". Any other outcome keeps the code chosen earlier.
				SkuDetails details = billingProcessor.getPurchaseListingDetails("android.test.purchased");
				Log.d("mytag", "details.currency: " + (details != null ? details.currency : null));

				if(details != null && details.currency != null && details.currency.equalsIgnoreCase("KHR")){
					serverCode = "CAM";
				}
				setupServerSpinner();
			}
		});
	}

	/**
	 * Posts the auth code as a form to Google's OAuth token endpoint, with the Google client id
	 * and secret. OkHttp calls back off the UI thread, so the message and the login request are
	 * posted with runOnUiThread. The token goes to loginWithSocial as type "2".
	 */
	private void fetchGoogleToken(String code) {

		OkHttpClient client = new OkHttpClient();
		Common.showLog("Authen Code" + (TextUtils.isEmpty(code) ? " missing" : " received"));
		RequestBody formBody = new FormEncodingBuilder().add("grant_type", "authorization_code")
				.add("client_id", Constants.googleClientId)
				.add("client_secret", Constants.googleClientSecret)
				.add("redirect_uri", "").add("code", code)
				.build();
		Request request = new Request.Builder()
				.url("https://www.googleapis.com/oauth2/v4/token")
				.post(formBody).build();
		client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Common.showLog("LOG" + e.toString());
				hideProgressDialog();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Crouton.makeText(Login.this, Messages.translate(getResources().getString(R.string.sdk_message_login_failed)),
								Style.ALERT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					hideProgressDialog();
					// An answer without "access_token" gives "", which is still sent as
					// accessTokenSocial. A body that does not parse only logs.
					JSONObject jsonObject = new JSONObject(response.body().string());
					Common.showLog("Response:-----" + jsonObject.length() + " fields");
					Common.showLog("Access Token:-----"
							+ (jsonObject.optString("access_token").isEmpty() ? "missing" : "received"));

					final String accessToken = jsonObject.optString("access_token");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							socialAccessToken = accessToken;
							socialType = "2";
							loginWithSocial(accessToken, "", "2", "");
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The billing processor exists only if checkBillingRegion ran, and it is released before
		// the activity is torn down.
		if(billingProcessor != null){
			billingProcessor.release();
		}
		super.onDestroy();
		Crouton.cancelAllCroutons();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen without setting a result, so the caller sees RESULT_CANCELED
		// unless a result was set earlier.
		super.onBackPressed();
		finish();
	}
}
