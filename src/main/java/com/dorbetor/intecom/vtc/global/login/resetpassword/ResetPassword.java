/*
 * Collects the account name that starts a password reset, hands it to the method-choice screen,
 * and passes that screen's outcome back to whoever started this one. onCreate inflates the layout,
 * records the screen size, fills labels from string resources and wires clicks through initViews.
 * onClick does one of three things: it cancels, it opens ResetPasswordType with request code 4 and
 * a username extra, or it returns result 2. onActivityResult forwards 2, -2 or RESULT_OK from that
 * child and finishes.
 */
package com.dorbetor.intecom.vtc.global.login.resetpassword;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Messages;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Map;

public class ResetPassword extends Activity implements View.OnClickListener {


	/**
	 * Read on Confirm; its text becomes the username extra passed to ResetPasswordType.
	 */
	private EditText usernameInput;
	private TextView errorMessage;
	

	private LinearLayout contentView;
	private int screenWidth;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_ui_forget_password);
		contentView = (LinearLayout) findViewById(R.id.lout_Content_View);

		// get height and width of the device
		Map<String, Integer> screenSize = Common.getOrientation(ResetPassword.this, contentView);
		// Width and height are kept so onConfigurationChanged can pass the size recorded at
		// creation to Common.handleSwitchScreen on each rotation.
		screenWidth = screenSize.get("width");
		screenHeight = screenSize.get("height");

		// define hint text strings from message string file
		Messages.setHintText(findViewById(R.id.lout_Content_View),
				R.id.edit_UserName, getResources().getString(R.string.sdk_login_username_hint));


		// define textview strings from message string file
		Messages.setTextViewText(findViewById(R.id.lout_Content_View),
				R.id.tv_Titile,
				getResources().getString(R.string.sdk_forget_password_titile));
		Messages.setButtonText(findViewById(R.id.lout_Content_View),
				R.id.btn_Confirm, getResources().getString(R.string.sdk_btn_continuous_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_Content_View),
				R.id.tv_Login_Footer,
				getResources().getString(R.string.sdk_all_login_txt));
		Messages.setUnderlineText(findViewById(R.id.lout_Content_View),
				R.id.tv_Register_Footer,
				getResources().getString(R.string.sdk_all_register_txt));

		// Runs after the labels are set and assigns usernameInput before any click can reach
		// onClick.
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
		((Button) findViewById(R.id.btn_Confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_Back)).setOnClickListener(this);

		((TextView) findViewById(R.id.tv_Register_Footer))
				.setOnClickListener(this);

		usernameInput = (EditText) findViewById(R.id.edit_UserName);
		errorMessage = (TextView) findViewById(R.id.tv_ErrorMsg);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_Back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.btn_Confirm) {
			// Only a zero-length field shows the alert and keeps this screen; any other text, even
			// spaces, goes on to the next screen.
			if (usernameInput.getText().toString().isEmpty()) {
				Crouton.makeText(ResetPassword.this, "Chưa nhập tên tài khoản",
						Style.ALERT).show();
			} else {

				Intent nextScreen = new Intent(ResetPassword.this,
						ResetPasswordType.class);
				Bundle b = new Bundle();
				b.putString("username", usernameInput.getText().toString());
				nextScreen.putExtras(b);
				// Request code 4 is the value onActivityResult matches before forwarding results 2
				// and -2.
				startActivityForResult(nextScreen, 4);

			}
		} else if (id == R.id.tv_Register_Footer) {
			// result 2: go to register screen
			setResult(2);
			finish();
		}

	}

	/**
	 * RESULT_CANCELED from the child, which its back button sends, matches no branch, so this
	 * screen stays open. Example: the child returns -2 for request code 4, so this screen returns
	 * -2 and finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// result 2: go to register screen, -2: go to login screen
		if (resultCode == 2) {
			switch (requestCode) {
			case 4:
				setResult(2);
				finish();
				break;

			default:
				break;
			}
		} else if (resultCode == -2) {
			switch (requestCode) {
			case 4:
				setResult(-2);
				finish();
				break;

			default:
				break;
			}
		} else if (resultCode == RESULT_OK) {
			// Unlike 2 and -2, RESULT_OK is forwarded whatever the request code.
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Behaves like the back button, so the caller receives RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

}
