/*
 * Performs the last step of a password reset, either by phone with a one-time code and a new
 * password or by email, depending on the otptype extra. onCreate reads username and otptype,
 * records the screen size and sets labels. initViews then creates the ApiConnection, shows the
 * rows for the chosen mode and requests the code guide text. On Confirm, validateInput gates
 * sendResetByPhone or sendResetByEmail, which build a JSON body and post it through the connector;
 * the connector reports back through onPostExecuteSuccess or onPostExecuteError, keyed by
 * TypeActionConnection. Footer links finish with result 2 or -2, which ResetPasswordType passes up
 * to ResetPassword.
 */
package com.dorbetor.intecom.vtc.global.login.resetpassword;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Device;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.config.AppFlags;
import com.dorbetor.intecom.vtc.global.util.ResponseUtils;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordOTP extends Activity implements View.OnClickListener,
		RequestListener {

	/**
	 * Shown only in Phone mode; its text is sent as the password after validateInput checks that
	 * it matches confirmPasswordInput.
	 */
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	/**
	 * Holds the one-time code in Phone mode; in any other mode the same field takes the email
	 * address, as its hint and sendResetByEmail show.
	 */
	private EditText otpInput;
	private TextView errorMessage;
	

	private LinearLayout contentView;
	private int screenWidth;
	private int screenHeight;


	/**
	 * Compared only with "Phone"; any other value, such as the "Email" sent by ResetPasswordType,
	 * selects the email path.
	 */
	private String otpType = "";
	private String username = "";

	/**
	 * Created first in initViews because requestOtpGuide sends through it in the same call; this
	 * activity is the listener, so replies come back to onPostExecuteSuccess and
	 * onPostExecuteError.
	 */
	private ApiConnection connector;

	/**
	 * true means the next tap on the field's eye icon removes the masking; each tap flips the
	 * flag.
	 */
	private boolean isShowCurrentPass = true;
	private boolean isShowConfirmPass = true;

	/**
	 * Written by the guide reply handler, so it is looked up before requestOtpGuide sends the
	 * request.
	 */
	private TextView otpGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_ui_forget_password_otp);

		// get data from previous screen
		Bundle b = getIntent().getExtras();
		// Both extras are read from the bundle ResetPasswordType.openOtpScreen builds, so this
		// screen expects to be started with username and otptype set.
		username = b.getString("username");
		otpType = b.getString("otptype");

		Common.showLog("Type-----" + otpType);
		Common.showLog(username);

		contentView = (LinearLayout) findViewById(R.id.lout_OTP_Container);

		// get height and width of the device
		Map<String, Integer> screenSize = Common.getOrientation(ResetPasswordOTP.this, contentView);
		// When the size map is null, both dimensions stay at 0 for later orientation handling.
		if (screenSize != null) {
			screenWidth = screenSize.get("width");
			screenHeight = screenSize.get("height");
		}

		// define textview strings from message string file
		Messages.setTextViewText(findViewById(R.id.lout_OTP_Container),
				R.id.tv_Titile,
				getResources().getString(R.string.sdk_forget_password_titile));

		Messages.setHintText(findViewById(R.id.lout_OTP_Container),
				R.id.edit_New_Password_Confirm,
				getResources().getString(R.string.sdk_reset_password_re_otp_hint));
		Messages.setHintText(findViewById(R.id.lout_OTP_Container),
				R.id.edit_New_Password,
				getResources().getString(R.string.sdk_reset_password_otp_hint));

		Messages.setButtonText(findViewById(R.id.lout_OTP_Container),
				R.id.btn_Confirm,
				getResources().getString(R.string.sdk_btn_confirm_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_OTP_Container),
				R.id.tv_Login_Footer,
				getResources().getString(R.string.sdk_all_login_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_OTP_Container),
				R.id.tv_Register_Footer,
				getResources().getString(R.string.sdk_all_register_txt));

		initViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// handle orientation change
		Common.handleSwitchScreen(newConfig, screenWidth, screenHeight,
				contentView);

	}

	/**
	 * setup view at init
	 */
	private void initViews() {
		connector = new ApiConnection(ResetPasswordOTP.this,
				ResetPasswordOTP.this);

		// setup view according to otptype
		RelativeLayout accountNameRowContent = (RelativeLayout) findViewById(R.id.lout_Account_Name);
		RelativeLayout currentPassRowContent = (RelativeLayout) findViewById(R.id.lout_Curent_Password2);
		RelativeLayout otpRowContent = (RelativeLayout) findViewById(R.id.lout_Curent_Password);

		// Phone mode hides the account-name row and shows both password rows; any other mode does
		// the reverse, so the email path never reads the password fields.
		if (otpType.equals("Phone")) {
			// row contain username is hide
			accountNameRowContent.setVisibility(View.GONE);

			currentPassRowContent.setVisibility(View.VISIBLE);
			otpRowContent.setVisibility(View.VISIBLE);

		} else {
			accountNameRowContent.setVisibility(View.VISIBLE);

			currentPassRowContent.setVisibility(View.GONE);
			otpRowContent.setVisibility(View.GONE);

		}

		// set value to textview
		((TextView) findViewById(R.id.tv_Account_Name)).setText(username);

		// setup buttons
		((Button) findViewById(R.id.btn_Back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Confirm)).setOnClickListener(this);

		((ImageView) findViewById(R.id.img_show_Current_Password))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.img_show_Confirm_Password))
				.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_Register_Footer))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_Login_Footer))
				.setOnClickListener(this);

		RelativeLayout otpInputView = (RelativeLayout) findViewById(R.id.lout_OTP);
		errorMessage = (TextView) findViewById(R.id.tv_ErrorMsg);
		otpGuide = (TextView) findViewById(R.id.tv_Otp_Guide);
		TextView otpGuideVt = (TextView) findViewById(R.id.tv_Otp_Guide_VT);

		// call api get guide here
		requestOtpGuide();

		// setup value for edittext
		newPasswordInput = (EditText) findViewById(R.id.edit_New_Password);
		confirmPasswordInput = (EditText) findViewById(R.id.edit_New_Password_Confirm);
		otpInput = (EditText) findViewById(R.id.edit_OTP_Code);

		// In Phone mode the shared field gets a code hint and the phone guide is shown; otherwise
		// it gets an email hint and both guides are hidden, although the guide request has already
		// been sent in either mode.
		if (otpType.equals("Phone")) {
			Messages.setHintText(findViewById(R.id.lout_OTP_Container),
					R.id.edit_OTP_Code,
					getResources().getString(R.string.sdk_forget_password_input_otp_hint));
			// row contain OTP code is visible
			otpInputView.setVisibility(View.VISIBLE);

			otpGuide.setVisibility(View.VISIBLE);
			otpGuideVt.setVisibility(View.GONE);

		} else {

			Messages.setHintText(findViewById(R.id.lout_OTP_Container),
					R.id.edit_OTP_Code,
					getResources().getString(R.string.sdk_input_email_txt));
			otpGuide.setVisibility(View.GONE);
			otpGuideVt.setVisibility(View.GONE);

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_Back) {
			finish();
		} else if (id == R.id.btn_Confirm) {
			// call api here
			if (validateInput()) {
				// The shared field's text is sent as the secure code for Phone and as the email
				// address otherwise.
				if (otpType.equals("Phone")) {
					sendResetByPhone(username, otpInput.getText().toString(),
							newPasswordInput.getText().toString());
				} else {
					sendResetByEmail(username, otpInput.getText().toString());
				}

			}
		} else if (id == R.id.img_show_Current_Password) {
			// A null transformation method shows plain text; setting PasswordTransformationMethod
			// masks it again.
			if (isShowCurrentPass) {
				newPasswordInput.setTransformationMethod(null);
				isShowCurrentPass = false;
			} else {
				newPasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				isShowCurrentPass = true;
			}
		} else if (id == R.id.img_show_Confirm_Password) {
			if (isShowConfirmPass) {
				confirmPasswordInput.setTransformationMethod(null);
				isShowConfirmPass = false;
			} else {
				confirmPasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				isShowConfirmPass = true;
			}
		} else if (id == R.id.tv_Register_Footer) {
			// result 2: go to register screen
			setResult(2);
			finish();
		} else if (id == R.id.tv_Login_Footer) {
			// result -2: go to login screen
			setResult(-2);
			finish();
		}

	}


	/**
	 * Returns false at the first failing check, each with its own alert. Phone mode checks in
	 * order: new password filled, confirmation filled, both equal, then the code; Email mode
	 * checks only the shared field. Example: in Phone mode with abc and abd as the passwords, it
	 * stops at the equality check and never looks at the code.
	 */
	private boolean validateInput() {
		if (otpType.equals("Phone")) {
			// check password
			if (newPasswordInput.getText().toString().isEmpty()) {

				Crouton.makeText(ResetPasswordOTP.this, "Chưa nhập mật khẩu",
						Style.ALERT).show();
				return false;

			} else if (confirmPasswordInput.getText().toString().isEmpty()) {

				Crouton.makeText(ResetPasswordOTP.this,
						"Chưa nhập mật khẩu xác nhận", Style.ALERT).show();
				return false;

			} else if (!String.valueOf(confirmPasswordInput.getText()).equals(
					String.valueOf(newPasswordInput.getText()))) {

				Crouton.makeText(ResetPasswordOTP.this,
						"Mật khẩu không trùng nhau", Style.ALERT).show();
				return false;
			}
		}

		// check otp
		if (otpInput.getText().toString().isEmpty()) {

			// The alert wording follows the mode, because this field holds a code in Phone mode
			// and an email address otherwise.
			if (otpType.equals("Phone")) {

				Crouton.makeText(ResetPasswordOTP.this, "Chưa nhập mã OTP",
						Style.ALERT).show();
			} else {

				Crouton.makeText(ResetPasswordOTP.this, "Chưa nhập email",
						Style.ALERT).show();
			}

			return false;

		}

		return true;
	}

	private void requestOtpGuide() {

		// Asks for the config entry named in the path; the reply arrives as
		// TYPE_ACTION_GET_OTP_GUIDE in onPostExecuteSuccess.
		connector.sendRequest(TypeActionConnection.TYPE_ACTION_GET_OTP_GUIDE,
				"config/getallconfig/DESCRIPTION_OTP", false);

	}

	/**
	 * Posts the account name, the entered email, and device and app details to
	 * user/resetpassbyemail. A JSONException while building the body is printed and nothing is
	 * sent.
	 */
	public void sendResetByEmail(String accountName, String email) {
	
		// call api reset password by email
		try {
			JSONObject jData = new JSONObject();
			jData.put("accountName", accountName);
			jData.put("clientIp", Constants.clientIp);
			jData.put("email", email);
			jData.put("manufacture", Device.manufacturer);
			jData.put("modelName", Device.model);
			// Joins the platform and release version with a space here, while the phone request
			// sends the platform alone under this key.
			jData.put("operatingSystem", Constants.platform + " "
					+ Device.releaseVersion);
			jData.put("operatingSystemVersion", Device.releaseVersion);
			// The install source comes from the stored preference url_install.
			jData.put(
					"utm",
					Common.getPreferenceUtil(ResetPasswordOTP.this).getString(
							"url_install"));
			jData.put("clientId", Constants.clientId);
			jData.put("deviceToken", Constants.deviceToken);
			jData.put("deviceType", 4);
			jData.put("adsId", Constants.advertisingId);
			jData.put("screenResolution", Constants.screenResolution);
			jData.put("gameVersion", Constants.gameVersion);
			jData.put("sdkVersion", Constants.sdkVersion);
			jData.put("bundleId", getPackageName());

			jData.put("direct", AppFlags.direct);

			Common.showLog("TYPE_ACTION_RESET_PASS_EMAIL" + jData.toString());

			connector.sendRequest(
					TypeActionConnection.TYPE_ACTION_RESET_PASS_EMAIL, jData,
					"user/resetpassbyemail");

		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/**
	 * Posts the account name, the code as secureCode with secureType 1, the new password and
	 * device details to user/resetpassbyotp. The email value comes from SDKManager.userModel
	 * rather than from this screen.
	 */
	public void sendResetByPhone(String accountName, String otp,
			String newPassword) {
	

		// call api reset password by OTP
		try {
			JSONObject jData = new JSONObject();

			jData.put("manufacture", Device.manufacturer);
			jData.put("modelName", Device.model);
			jData.put("operatingSystem", Constants.platform);
			jData.put("operatingSystemVersion", Device.releaseVersion);
			jData.put(
					"utm",
					Common.getPreferenceUtil(ResetPasswordOTP.this).getString(
							"url_install"));
			jData.put("clientId", Constants.clientId);
			jData.put("deviceToken", Constants.deviceToken);
			jData.put("deviceType", 4);
			jData.put("accountName", accountName);
			jData.put("clientIp", Constants.clientIp);
			jData.put("secureCode", otp);
			jData.put("secureType", 1);
			jData.put("password", newPassword);
			jData.put("adsId", Constants.advertisingId);
			jData.put("email", SDKManager.userModel.getEmail());
			jData.put("screenResolution", Constants.screenResolution);
			jData.put("gameVersion", Constants.gameVersion);
			jData.put("sdkVersion", Constants.sdkVersion);
			jData.put("bundleId", getPackageName());
			jData.put("direct", AppFlags.direct);

			connector.sendRequest(
					TypeActionConnection.TYPE_ACTION_RESET_PASS_PHONE, jData,
					"user/resetpassbyotp");

		} catch (JSONException je) {
			je.printStackTrace();
		}

	}

	/**
	 * Called by the connector when one of this screen's requests fails.
	 */
	@Override
	public void onPostExecuteError(TypeActionConnection type,
			String code, String message, String info,
			String raw) {
		

		// The alert shows the message, not the code. A failed guide request matches the
		// default branch, so the guide text stays unchanged.
		switch (type) {
		case TYPE_ACTION_RESET_PASS_EMAIL:
			Crouton.makeText(ResetPasswordOTP.this, message,
					Style.ALERT).show();
			break;

		case TYPE_ACTION_RESET_PASS_PHONE:
			Crouton.makeText(ResetPasswordOTP.this, message,
					Style.ALERT).show();
			break;

		default:
			break;
		}

	}

	/**
	 * Reset replies show the message parsed from the raw response in an alert, but this method
	 * neither finishes nor sets a result, so the user leaves through the back button or a footer
	 * link.
	 */
	@Override
	public void onPostExecuteSuccess(TypeActionConnection type, String data,
			String raw) {

		switch (type) {
		case TYPE_ACTION_RESET_PASS_EMAIL:
			Crouton.makeText(ResetPasswordOTP.this,
					ResponseUtils.parseMessage(raw), Style.ALERT)
					.show();
			break;

		case TYPE_ACTION_RESET_PASS_PHONE:

			Crouton.makeText(ResetPasswordOTP.this,
					ResponseUtils.parseMessage(raw), Style.ALERT)
					.show();

			break;

		case TYPE_ACTION_GET_OTP_GUIDE:

			try {
				// The guide is one config object, as the sign-in secure-code step reads it.
				JSONObject jObjData = new JSONObject(data);
				if (jObjData != null) {
					String guideStr = jObjData.optString("configValue");
					// configValue is rendered as HTML into the phone guide view.
					otpGuide.setText(Html.fromHtml(guideStr));
				}

			} catch (JSONException je) {
				// A reply that is not a JSON object lands here; the exception is printed and the
				// guide keeps its earlier text.
				je.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		
		// No result is set, so ResetPasswordType receives RESULT_CANCELED and stays open; the back
		// button does the same.
		finish();
	}

}
