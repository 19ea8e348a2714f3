/*
 * Lets the user pick phone or email as the reset method, opens ResetPasswordOTP with that choice,
 * and passes its outcome back to ResetPassword. The username arrives as an extra and is forwarded
 * unchanged, together with otptype Phone or Email. Footer links and forwarded child results finish
 * this screen with 2 for register, -2 for login, or RESULT_OK. Back sends RESULT_CANCELED, so
 * ResetPassword stays open.
 */
package com.dorbetor.intecom.vtc.global.login.resetpassword;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Messages;

import java.util.Map;

public class ResetPasswordType extends Activity implements View.OnClickListener {

	private int screenWidth;
	private int screenHeight;
	private LinearLayout contentView;
	/**
	 * Keeps its initial value when the activity starts without extras, and is forwarded to the OTP
	 * screen as given.
	 */
	private String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_ui_forget_password_detail);

		// get data from previous screen
		Bundle b = getIntent().getExtras();
		if (b != null) {
			username = b.getString("username");
		}

		contentView = (LinearLayout) findViewById(R.id.lout_Container);

		// get height and width of the device
		Map<String, Integer> screenSize = Common.getOrientation(ResetPasswordType.this, contentView);
		// Kept so onConfigurationChanged can pass the size recorded at creation to
		// Common.handleSwitchScreen.
		screenWidth = screenSize.get("width");
		screenHeight = screenSize.get("height");

		// define textview strings from message string file
		Messages.setTextViewText(findViewById(R.id.lout_Container),
				R.id.tv_Titile,
				getResources().getString(R.string.sdk_forget_password_titile));
		Messages.setButtonText(findViewById(R.id.lout_Container),
				R.id.btn_Phone,
				getResources().getString(R.string.sdk_forget_password_btn_phone_type_txt));
		Messages.setButtonText(findViewById(R.id.lout_Container),
				R.id.btn_Email,
				getResources().getString(R.string.sdk_forget_password_btn_email_type_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_Container),
				R.id.tv_Login_Footer,
				getResources().getString(R.string.sdk_all_login_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_Container),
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
	 * setup views at init
	 */
	private void initViews() {
		((Button) findViewById(R.id.btn_Back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Phone)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Email)).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_Register_Footer))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_Login_Footer))
				.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_Back) {
			setResult(RESULT_CANCELED);

			finish();
		} else if (id == R.id.btn_Phone) {
			// The string must be exactly Phone for ResetPasswordOTP to show the code and password
			// rows; Email selects its email form.
			openOtpScreen(username, "Phone");
		} else if (id == R.id.btn_Email) {
			openOtpScreen(username, "Email");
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
	 * Request code 5 is not checked on return, because onActivityResult reacts to the result code
	 * alone.
	 */
	private void openOtpScreen(String username, String type) {
		Intent nextScreen = new Intent(this, ResetPasswordOTP.class);
		Bundle b = new Bundle();
		b.putString("username", username);
		b.putString("otptype", type);
		nextScreen.putExtras(b);
		startActivityForResult(nextScreen, 5);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Example: the OTP screen's register link returns 2, so this screen returns 2 and finishes,
	 * and ResetPassword, seeing 2 for its request code 4, does the same. RESULT_CANCELED matches
	 * no branch, so the user is back on this choice screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// pass register (2), login (-2) and success results back to the caller
		if (resultCode == 2) {
			setResult(2);
			finish();
		} else if (resultCode == -2) {
			setResult(-2);
			finish();
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}

	}

}
