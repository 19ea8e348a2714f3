/*
 * Shows a form for changing the account name, password, email and phone, checks it, and sends it
 * to the account/update-info endpoint. onViewCreated first sets the hint, button and title texts,
 * then initViews binds the inputs and creates an ApiConnection that reports back to this fragment.
 * A tap on the update button runs validateInput and, only if it passes, submitUpdate. The reply
 * arrives in onPostExecuteSuccess or onPostExecuteError, and a success tells the optional callback
 * and then leaves the screen.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Common;
import com.dorbetor.intecom.vtc.global.common.Constants;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.security.Encryptor;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click listener for its own button and toggle image and as the listener for the
 * update request's result.
 */
public class AccountUpdateFragment extends Fragment implements View.OnClickListener, RequestListener {

    // View
    private EditText accountNameInput;
    private EditText passwordInput;
    private EditText emailInput;
    private EditText phoneInput;

    // View of layout
    private View rootView;

    private LinearLayout containerLayout;

    private int width;
    private int height;

    private ApiConnection apiConnection;

    /**
     * Set only by the one-argument constructor, so it stays null when the fragment is built with
     * the no-argument one.
     */
    public Callback callback;

    /**
     * Boxed flag that starts false and is flipped on every tap of the password toggle image.
     */
    private Boolean passwordVisible = false;

    /**
     * Needed so the framework can recreate the fragment; a fragment made this way has no callback.
     */
    public AccountUpdateFragment() {

    }

    @SuppressLint("ValidFragment")
    public AccountUpdateFragment(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_ui_update_account, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Messages.setHintText(view.findViewById(R.id.lout_Container), R.id.edit_account_name, getContext().getResources().getString(R.string.sdk_login_username_hint));
        Messages.setHintText(view.findViewById(R.id.lout_Container), R.id.edit_password, getContext().getResources().getString(R.string.sdk_login_password_hint));
        Messages.setHintText(view.findViewById(R.id.lout_Container), R.id.edit_email, getContext().getResources().getString(R.string.sdk_register_email_hint));
        Messages.setHintText(view.findViewById(R.id.lout_Container), R.id.edit_phone, getContext().getResources().getString(R.string.sdk_register_phone_hint));

        Messages.setButtonText(view.findViewById(R.id.lout_Container), R.id.btn_update, getContext().getResources().getString(R.string.sdk_btn_update_txt));

        Messages.setTextViewText(view.findViewById(R.id.lout_Container), R.id.tv_update_account_title, getContext().getResources().getString(R.string.sdk_update_account_note_txt));
        // Must run before any click is handled, because onClick and the request methods use the
        // fields and the ApiConnection set up there.
        initViews(view);
    }

    private void initViews(View rootView) {

        // Passing this fragment as the listener routes the request result to onPostExecuteSuccess
        // or onPostExecuteError.
        apiConnection = new ApiConnection(getContext(), this);

        accountNameInput = (EditText) rootView.findViewById(R.id.edit_account_name);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_password);
        emailInput = (EditText) rootView.findViewById(R.id.edit_email);
        phoneInput = (EditText) rootView.findViewById(R.id.edit_phone);

        Button updateButton = (Button) rootView.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);

        ImageView passwordToggle = (ImageView) rootView.findViewById(R.id.img_Password);
        passwordToggle.setOnClickListener(this);

        containerLayout = (LinearLayout) rootView.findViewById(R.id.lout_Container);

        // The map must hold both "width" and "height"; if either key is missing, map.get returns
        // null and unboxing it into an int throws NullPointerException.
        Map<String, Integer> map = Common.getOrientation(getActivity(), containerLayout);
        width = map.get("width");
        height = map.get("height");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden for every click, whether the update button or the password toggle
        // was tapped.
        Navigator.hideKeyboard(v, getContext());
        int id = v.getId();
        if (id == R.id.btn_update) {
            if (validateInput()) {
                /**call api**/
                submitUpdate();
            }
        } else if (id == R.id.img_Password) {
            // Since the flag starts false, the first tap applies PasswordTransformationMethod and
            // sets the flag true. The next tap removes the transformation and sets it false again.
            if(passwordVisible) {
                passwordInput.setTransformationMethod(null);
                passwordVisible = false;
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = true;
            }
        }
    }

    private boolean validateInput() {
        // Stays false unless every check below passes, so any failed check returns false after
        // showing its alert.
        boolean isValid = false;

        // Handle username input
        String accountName = accountNameInput.getText().toString().trim();
        // Handle password input
        String password = passwordInput.getText().toString().trim();
        // Handle email input
        String email = emailInput.getText().toString().trim();

        // Values are trimmed first, so a password of "   " counts as empty and shows the
        // user-or-password alert.
        if (!accountName.equals("") && !password.equals("")) {

            // Email is checked only after both name and password pass, so at most one alert shows
            // per tap. The phone field is not checked at all.
            if (email.equals("")) {

                Crouton.makeText(getActivity(), Messages.translate(getResources().getString(R.string.sdk_error_email_empty)), Style.ALERT).show();

            } else {
                isValid = true;
            }
        } else {
            Crouton.makeText(getActivity(), Messages.translate(getResources().getString(R.string.sdk_error_user_or_password_empty)), Style.ALERT).show();
        }

        return isValid;
    }

    private boolean submitUpdate() {
        Map<String, String> query = new HashMap<>();
        // The stored access token goes into the URL query, not the JSON body.
        query.put("access_token", Common.getPreferenceUtil(getContext()).getString(Constants.accessTokenKey));

        JSONObject params = new JSONObject();

        try {

            String accountName = accountNameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // The plain password is not sent; the name and password are joined with a dot first,
            // so "bob" and "pw" become Encryptor.encrypt("bob.pw").
            password = Encryptor.encrypt(accountName + "." + password);

            String email = emailInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();

            params.put("password", password);
            params.put("clientId", Constants.clientId);
            params.put("accountName", accountName);
            params.put("email", email);
            params.put("phoneNumber", phone);

        } catch (JSONException e) {
            // A failed put is only printed, and the request below is still sent with whatever
            // fields were already added.
            e.printStackTrace();
        }
        Common.showLog("onUpdate");
        // Runs after the try block, so the request goes out even when building the body failed.
        apiConnection.sendRequest(TypeActionConnection.TYPE_ACTION_UPDATE_ACCOUNT, params, "account/update-info" + ApiUrls.buildQuery(query), true, true);
        return true;
    }

    @Override
    public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {

        // Only the message is shown; the code, info and raw values are not used.
        Crouton.makeText(getActivity(), message, Style.ALERT).show();

    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
        // Passes the raw reply as a one-element array under code 3, then leaves the screen. A
        // fragment made again by the system through the no-argument constructor has no callback.
        if (callback != null)
            callback.onHandlerCallBack(3, new String[]{data});
        Navigator.goBack();
    }
}
