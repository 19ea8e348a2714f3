/*
 * Shows a login screen that offers a VTC account screen, opened for a result, or a Facebook login.
 * A Facebook login gives a social access token, which sendLoginRequest posts with client, device
 * and tracking fields through ApiConnection. The answer comes back through the RequestListener
 * callbacks of this same activity. An error code can ask for an account name, which opens an input
 * dialog, or for a secure code, which opens an OTP step; each path resends the login with the
 * stored accessToken plus the new values. On success the account fields go to preferences and
 * SDKManager.userModel, and the screen finishes with RESULT_OK.
 */
package com.dorbetor.intecom.vtc.global.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.dialog.InputDialog;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>{@code LoginGlobal} - Màn hình login VTC Global bằng FaceBook hoặc tài khoản VTC.</b>
 */
public class LoginGlobal extends FragmentActivity implements View.OnClickListener, RequestListener {

	/** Request code of the OTP screen. */
	private static final int OTP_CODE = 9;

	/** Request code of the VTC login screen. */
	private static final int LOGIN_CODE = 1802;

	/** The screen width. */
	private int screenWidth, screenHeight;

	/** The container. */
	private LinearLayout container;

	/** The context. */
	private Context context;

	/**
	 * Built with this activity as its RequestListener, so onPostExecuteSuccess and
	 * onPostExecuteError receive the answer to every post made here.
	 */
	private ApiConnection apiRequester;

	/**
	 * Passed only to InputDialog, which hands it back in onInput; nothing in this class changes
	 * it.
	 */
	private String socialType = "3";

	/**
	 * accessToken keeps the last Facebook token so that the OTP and account-name paths can resend
	 * the login without a new Facebook login; secureCode and secureType keep the values of the
	 * latest OTP step.
	 */
	private String accessToken = "", secureCode = "", secureType = "";

	/* Callback Manager của Face book */
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_ui_login_global);

		this.context = this;
		// A secure-code step that the system restores goes back through this screen, not an old one.
		Navigator.setActivity(LoginGlobal.this);
		container = (LinearLayout) findViewById(R.id.lout_Container);
		apiRequester = new ApiConnection(this, this);

		// The size measured at creation is passed to Common.handleSwitchScreen on each
		// configuration change, together with the same container.
		Map<String, Integer> screenSize = Common.getOrientation(LoginGlobal.this, container);
		this.screenWidth = screenSize.get("width");
		this.screenHeight = screenSize.get("height");

		// init views
		initViews();
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
		/* Other View */
		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_guide_login_fb,
				getResources().getString(R.string.sdk_guide_to_login_via_fb));
		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_dont_have_fb_account,
				getResources().getString(R.string.sdk_login_dont_have_account_global));
		Messages.setTextViewText(findViewById(R.id.lout_container_view), R.id.tv_login_via_fb,
				getResources().getString(R.string.sdk_btn_login_facebook_txt));

		/* On CLick */
		((Button) findViewById(R.id.btn_vtc_id)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.lout_btn_login_fb)).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Common.handleSwitchScreen(newConfig, screenWidth, screenHeight, container);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_vtc_id) {
			// The result comes back in onActivityResult under LOGIN_CODE, and only RESULT_OK
			// closes this screen as well.
			startActivityForResult(new Intent(LoginGlobal.this, Login.class), LOGIN_CODE);
		} else if (id == R.id.lout_btn_login_fb) {
			// Without a Facebook app id the Facebook button does nothing.
			if (Constants.facebookAppId == null || Constants.facebookAppId.isEmpty()) {
				return;
			}
			/** Xác thực login = FaceBook */
			// An existing Facebook session is logged out first, so every tap starts a fresh login
			// with the permissions below.
			if (AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut();
			}
			loginWithFacebook();
		}
	}

	private void loginWithFacebook() {
		// A new manager is made on each tap, so onActivityResult forwards results to the manager
		// of the latest attempt only.
		callbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().logInWithReadPermissions(LoginGlobal.this,
				Arrays.asList("email", "user_photos", "public_profile", "user_birthday"));
		// The callback is registered after the login call is made; the login outcome reaches it
		// later, when onActivityResult passes the result to callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				onLoginResult(loginResult);
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "Login attempt canceled.", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
			}

			public void onLoginResult(LoginResult loginResult) {
				// The token is stored before the request is sent, so a later OTP or account-name
				// error can resend with it.
				accessToken = loginResult.getAccessToken().getToken();
				// The backend login starts at once and does not wait for the Graph request below;
				// the two run on their own, and the Graph answer is only logged and toasted.
				requestLogin(accessToken);

				Profile.getCurrentProfile();
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								Common.showLog("LoginActivity Response: " + response.toString());
								try {
									// getString throws JSONException when a key is absent, for
									// example when email was not granted; the catch then skips the
									// remaining logs and the toast.
									String name = object.getString("name");
									String email = object.getString("email");

									Common.showLog("Email = " + email);
									Common.showLog("Name = " + name);
									String linkUri = object.getString("link");
									Common.showLog("linkUri = " + linkUri);
									Toast.makeText(getApplicationContext(), "Name " + name, Toast.LENGTH_LONG)
											.show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

				Bundle parameters = new Bundle();
				// Limits the Graph "me" answer to these fields; onCompleted reads only name, email
				// and link from it.
				parameters.putString("fields", "id,name,email,gender,birthday,link");
				request.setParameters(parameters);
				request.executeAsync();
			}
		});
	}

	/**
	 * The first attempt sends no account name, an empty autoCreate and no secure values.
	 */
	private void requestLogin(String accessToken) {
		sendLoginRequest(accessToken, null, "", null, null);
	}

	/**
	 * JSONObject.put with a null value removes the key, so null arguments leave accountNameGlobal,
	 * secureType or secureCode out of the body entirely, while empty strings are sent as they are.
	 */
	private void sendLoginRequest(String accessToken, String vtcAccountName, String autoCreate, String secureType,
			String secureCode) {
		JSONObject params = new JSONObject();
		try {
			params.put("clientId", Constants.clientId);
			params.put("clientSecret", Constants.clientSecret);
			params.put("grantType", "password");
			params.put("authenSystemId", 3);
			params.put("deviceType", 4);
			params.put("deviceToken", Constants.deviceToken);
			params.put("manufacture", Device.manufacturer);
			params.put("modelName", Device.model);
			params.put("operatingSystem", Constants.platform + " " + Device.releaseVersion);
			params.put("operatingSystemVersion", Device.releaseVersion);
			params.put("screenResolution", Constants.screenResolution);
			params.put("clientIp", Constants.clientIp);
			params.put("utm", Common.getPreferenceUtil(this).getString("url_install"));
			params.put("eventCategory", "authen");
			params.put("eventAction", "Login");
			params.put("bundleId", getPackageName());
			params.put("adsId", Constants.advertisingId);
			params.put("accountNameGlobal", vtcAccountName);
			params.put("autoCreate", autoCreate);
			params.put("accessTokenSocial", accessToken);
			params.put("sdkVersion", Constants.sdkVersion);
			params.put("gameVersion", Constants.gameVersion);
			params.put("gaTrackingId", Constants.gaTrackingId);
			params.put("direct", String.valueOf(AppFlags.direct));

			params.put("secureType", secureType);
			params.put("secureCode", secureCode);

			// Every request from this screen uses TYPE_ACTION_LOGIN_FB, which is the type
			// onPostExecuteSuccess checks before saving the account.
			apiRequester.post(TypeActionConnection.TYPE_ACTION_LOGIN_FB, ApiUrls.getUrl("login"), params, true, "");

		} catch (JSONException e) {
			// If the body cannot be built, no request is sent and nothing is shown to the user.
			e.printStackTrace();
		}

	}

	/**
	 * Save login response.
	 * @param response the response
	 */
	private void saveLoginResponse(String response) {
		Common.showLog("initCallBack");
		try {
			// optString gives "" and optInt gives 0 for missing keys, so a response with only some
			// fields still fills userModel without throwing.
			JSONObject result = new JSONObject(response);
			SDKManager.userModel.setAccessToken(result.optString("accessToken"));
			SDKManager.userModel.setBillingAccessToken(result.optString("billingAccessToken"));
			SDKManager.userModel.setExpiration(result.optString("expiration"));
			SDKManager.userModel.setAccountId(result.optString("accountId"));
			SDKManager.userModel.setAccountName(result.optString("accountName"));
			SDKManager.userModel.setEmail(result.optString("email"));
			SDKManager.userModel.setMobile(result.optString("mobile"));
			SDKManager.userModel.setUserStatus(result.optInt("userStatus"));
			SDKManager.userModel.setAvatarUrl(result.optString("avatarUrl"));
			SDKManager.userModel.setGameVersion(result.optString("gameVersion"));

			// The login event is reported with an empty value map before the screen closes.
			SDKManager.hitActivityAppsFlyer(LoginGlobal.this, "af_login", new HashMap<String, Object>());

			// The result is set only when the response parses; a JSONException leaves this screen
			// open with no result set.
			setResult(Activity.RESULT_OK);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showAccountNameDialog(String accessToken) {
		// The dialog is given socialType and the token and hands both back in onInput, together
		// with the typed name.
		InputDialog inputDialog = new InputDialog(LoginGlobal.this, socialType, accessToken);
		inputDialog.setListener(new InputDialog.OnInputListener() {
			@Override
			public void onInput(String vtcAccountName, String socialType, String accessToken) {
				// The name typed in the dialog is sent with the token the dialog was given, with
				// autoCreate fixed to "1". Any secure values from an earlier OTP step are sent once
				// and then cleared.
				sendLoginRequest(accessToken, vtcAccountName, "1", secureType, secureCode);
				secureType = "";
				secureCode = "";
			}
		});
		inputDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, a cancel included, reaches the Facebook callback manager, which stays null
		// until a Facebook login has started.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
			case OTP_CODE:
				// the OTP screen returns no data when it is closed without confirming
				if (data == null || data.getExtras() == null) {
					break;
				}
				// String.valueOf turns a missing extra into the text "null", which is then sent as
				// the secure value.
				secureCode = String.valueOf(data.getExtras().get(Constants.secureCodeKey));
				secureType = String.valueOf(data.getExtras().get(Constants.secureTypeKey));
				// This resend uses the stored accessToken and no account name; unlike the dialog
				// path, it does not clear the secure fields afterwards.
				sendLoginRequest(accessToken, null, "", secureType, secureCode);
				break;

			case LOGIN_CODE:
				// Any other result from the VTC login screen leaves this screen open so the user
				// can choose again.
				if (resultCode == Activity.RESULT_OK) {
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPostExecuteError(TypeActionConnection type, String code, String message, String info,
			String raw) {
		// An account-name request opens the input dialog, and an OTP request shows the OTP fragment,
		// whose callback resends the login with the code. Any other error is shown as an alert.
		if (code.equals(AppFlags.codeRequireAccountName)) {
			showAccountNameDialog(accessToken);
		} else if (code.equals(AppFlags.codeRequireSecureCode)) {
			Navigator.setActivity(LoginGlobal.this);
			Navigator.showFragmentWithCallback(5, null, true, new Callback() {
				@Override
				public <T> void onHandlerCallBack(int type, T... data) {
					// The callback must supply at least two values, the code first and the type
					// second.
					secureCode = String.valueOf(data[0]);
					secureType = String.valueOf(data[1]);
					sendLoginRequest(accessToken, null, "", secureType, secureCode);
				}
			});
		} else {
			// The server's message is shown as it is, and the screen stays open for another try.
			Crouton.makeText(LoginGlobal.this, message, Style.ALERT).show();
		}
	}

	@Override
	public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
		// An empty body or the literal text "null" ends handling with nothing shown and the screen
		// left open.
		if (data.equals("") || data.equals("null")) {
			return;
		}
		JSONObject object = null;
		try {
			object = new JSONObject(data);
		} catch (JSONException e) {
			// an answer that is no account is shown as an error, and this screen stays open
			e.printStackTrace();
			Crouton.makeText(LoginGlobal.this, Messages.translate(getResources().getString(R.string.sdk_error_message)),
					Style.ALERT).show();
			return;
		}

		// Answers of any other type are parsed and then ignored.
		if (type == TypeActionConnection.TYPE_ACTION_LOGIN_FB) {
			SDKManager.AnalyticsLoginEvent("fb", Constants.installUrl);
			Common.showLog("Login FB Response");
			String access = object.optString(Constants.accessTokenField);
			String username = object.optString(Constants.accountNameKey);
			// The name is stored under both usernameKey and vtcAccountNameKey, any saved password
			// is removed, and authenTypeKey is set to "1"; ReLogin later shows the name saved
			// under usernameKey.
			Common.getPreferenceUtil(LoginGlobal.this).putString(Constants.accessTokenKey, access);
			Common.getPreferenceUtil(LoginGlobal.this).putString(Constants.usernameKey, username);
			Common.getPreferenceUtil(LoginGlobal.this).putString(Constants.vtcAccountNameKey, username);
			Common.getPreferenceUtil(LoginGlobal.this).remove(Constants.passwordKey);
			Common.getPreferenceUtil(LoginGlobal.this).putString(Constants.authenTypeKey, "1");
			Common.getPreferenceUtil(LoginGlobal.this).putString(Constants.accountIdKey,
					object.optString(Constants.accountIdKey));

			// The same data string is parsed again here to fill userModel and close the screen.
			saveLoginResponse(data);
		}
	}

}
