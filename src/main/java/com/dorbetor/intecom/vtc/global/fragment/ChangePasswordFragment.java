/*
 * Shows a change-password form, fills its labels from string resources, and checks that no field
 * is empty and that the two new passwords match. It then encrypts the old and new passwords, each
 * prefixed with the account name, and sends them with the access token through ApiConnection. The
 * connection reports back to this fragment as its RequestListener. On success the server data goes
 * to the callback with code 4 and the screen closes; on error the server message is shown and the
 * form stays open.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.security.Encryptor;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.tracking.SDKManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, RequestListener {

	private View				rootView;
	private ApiConnection		requestConnection;
	/**
	 * Read once by validateInputs and again by submitChangePassword, so both use the same trimmed
	 * values.
	 */
	private EditText			currentPasswordField, newPasswordField, confirmPasswordField;
	private Callback			callback;
	private LinearLayout		contentLayout;
	private int					contentWidth, contentHeight;

	/**
	 * Used when the screen is opened with a receiver for the success result.
	 */
	@SuppressLint("ValidFragment")
	public ChangePasswordFragment(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The system uses this constructor when it recreates the fragment; callback then stays null.
	 */
	public ChangePasswordFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sdk_ui_change_password, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Each label is looked up inside lout_container by its id and given text from a string
		// resource.
		Messages.setHintText(view.findViewById(R.id.lout_container), R.id.edit_Current_Password,
				getContext().getResources().getString(R.string.sdk_change_password_current_password_hint));
		Messages.setHintText(view.findViewById(R.id.lout_container), R.id.edit_New_Password,
				getContext().getResources().getString(R.string.sdk_change_password_new_password_hint));
		Messages.setHintText(view.findViewById(R.id.lout_container), R.id.edit_New_Password_2,
				getContext().getResources().getString(R.string.sdk_change_password_confirm_new_password_hint));
		Messages.setButtonText(view.findViewById(R.id.lout_container), R.id.btn_Confirm,
				getContext().getResources().getString(R.string.sdk_btn_confirm_txt));
		Messages.setTextViewText(view.findViewById(R.id.lout_container),
				R.id.tv_change_password_tittle,
				getContext().getResources().getString(R.string.sdk_change_password_title));

		// Runs after the labels are set; it wires the fields, buttons and the request connection
		// that the click handlers need.
		bindViews(view);
	}

	private void bindViews(View view) {
		// Passing this as listener routes the server's answer to onPostExecuteError or
		// onPostExecuteSuccess below.
		requestConnection = new ApiConnection(getContext(), this);

		currentPasswordField = (EditText) view.findViewById(R.id.edit_Current_Password);
		newPasswordField = (EditText) view.findViewById(R.id.edit_New_Password);
		confirmPasswordField = (EditText) view.findViewById(R.id.edit_New_Password_2);
		((EditText) view.findViewById(R.id.edit_account_name)).setText(SDKManager.userModel.getAccountName());

		((Button) view.findViewById(R.id.btn_Confirm)).setOnClickListener(this);
		((Button) view.findViewById(R.id.btn_Back)).setOnClickListener(this);

		contentLayout = (LinearLayout) view.findViewById(R.id.lout_ChangePass_Content);

		// The map is expected to hold "width" and "height"; unboxing a missing key into the int
		// fields would throw NullPointerException.
		Map<String, Integer> sizeMap = Common.getOrientation(getActivity(), contentLayout);
		contentWidth = sizeMap.get("width");
		contentHeight = sizeMap.get("height");
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden for every click, before the button id is checked.
		Navigator.hideKeyboard(view, getContext());
		int viewId = view.getId();
		if (viewId == R.id.btn_Confirm) {
			// Nothing is sent unless validation passes; the boolean that submitChangePassword
			// returns is not used here.
			if (validateInputs())
				submitChangePassword();
		} else if (viewId == R.id.btn_Back) {
			Navigator.goBack();
		}
	}

	private boolean validateInputs() {
		boolean isValid = false;
		// Trimming makes a whitespace-only entry count as empty, and makes "abc " match "abc" in
		// the confirmation check.
		String currentPasswordString = currentPasswordField.getText().toString().trim();
		String newPasswordString = newPasswordField.getText().toString().trim();
		String confirmPasswordString = confirmPasswordField.getText().toString().trim();

		// The empty check comes first, so an empty confirm field shows the empty-password message,
		// not the mismatch message.
		if (currentPasswordString.equals("") || newPasswordString.equals("") || confirmPasswordString.equals("")) {
			Crouton.makeText(getActivity(),
					Messages.translate(getResources().getString(R.string.sdk_error_password_empty)), Style.ALERT).show();
		} else if (!newPasswordString.equals(confirmPasswordString)) {
			Crouton.makeText(getActivity(),
					Messages.translate(getResources().getString(R.string.sdk_error_password_not_match)), Style.ALERT).show();
		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean submitChangePassword() {
		Map<String, String> params = new HashMap<String, String>();
		// The stored access token goes into the query string that buildQuery appends to the
		// endpoint path.
		params.put("access_token", Common.getPreferenceUtil(getContext()).getString(Constants.accessTokenKey));

		JSONObject dataBody = new JSONObject();
		try {
			// Passwords are encoded together with the account name before sending
			String currentPassword = Encryptor.encrypt(SDKManager.userModel.getAccountName() + "." + currentPasswordField.getText().toString().trim());
			// Both values use the form name.password, e.g. account "acc" and password "pw1" give
			// "acc.pw1" before encryption.
			String newPassword = Encryptor.encrypt(SDKManager.userModel.getAccountName() + "." + newPasswordField.getText().toString().trim());

			dataBody.put("clientId", Constants.clientId);
			dataBody.put("accountName", SDKManager.userModel.getAccountName());
			dataBody.put("passwordNew", newPassword);
			dataBody.put("passwordOld", currentPassword);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Common.showLog("onUpdate: " + dataBody.toString());

		// The type tag comes back in the listener calls, which lets a response be matched to this
		// request.
		requestConnection.sendRequest(TypeActionConnection.TYPE_ACTION_CHANGE_PASSWORD, dataBody,
				"account/change-password" + ApiUrls.buildQuery(params), true, true);
		return true;
	}

	//	Handle process response
	@Override
	public void onPostExecuteError(TypeActionConnection typeActionConnection, String errorCode, String message, String info, String raw) {
		// Only the server message is shown; the fragment stays open so the user can edit and
		// resend.
		Crouton.makeText(getActivity(), message, Style.ALERT).show();
	}

	@Override
	public void onPostExecuteSuccess(TypeActionConnection typeActionConnection, String data, String raw) {
		// The answer's data is passed with code 4 before the screen closes; a fragment that the
		// system made again through the no-argument constructor has no callback to pass it to.
		if (callback != null)
			callback.onHandlerCallBack(4, new String[] { data });
		// The screen closes on success whether or not a callback was present.
		Navigator.goBack();
	}
}
