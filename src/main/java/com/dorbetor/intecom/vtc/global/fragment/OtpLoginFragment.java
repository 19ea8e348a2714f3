/*
 * Takes an OTP code and an OTP type from the user and passes both back through a Callback given at
 * construction, then goes back one screen. While the view is being set up, a configuration request
 * is sent, and its answer fills the guide text as HTML in onPostExecuteSuccess. The spinner keeps
 * otpTypeId current. validateOtp fills otpCode, and onClick sends both values only when that check
 * passes.
 */
package com.dorbetor.intecom.vtc.global.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.request.ApiConnection;
import com.dorbetor.intecom.vtc.global.request.ApiUrls;
import com.dorbetor.intecom.vtc.global.common.Messages;
import com.dorbetor.intecom.vtc.global.common.Navigator;
import com.dorbetor.intecom.vtc.global.enums.TypeActionConnection;
import com.dorbetor.intecom.vtc.global.interfaces.Callback;
import com.dorbetor.intecom.vtc.global.interfaces.RequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpLoginFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, RequestListener {
    private View rootView;
    /**
     * Defaults to "1", the first spinner entry, and follows each spinner selection after that.
     */
    private String otpTypeId = "1";
    /**
     * Holds the trimmed input, written by validateOtp and read by onClick.
     */
    private String otpCode;
    private EditText otpInput;
    /**
     * Null when the no-argument constructor is used; onClick then only navigates back.
     */
    private Callback callback;
    private TextView guideText;
    private LinearLayout container;

    /**
     * Needed when the framework recreates the fragment; no callback is set in that case.
     */
    public OtpLoginFragment() {

    }

    /**
     * Lint flags fragments with constructors that take arguments. A callback passed here is not
     * restored if the fragment is recreated.
     */
    @SuppressLint("ValidFragment")
    public OtpLoginFragment(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sdk_ui_otp_login, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (LinearLayout) view.findViewById(R.id.lout_container_view);
        // The title, hint and button texts are looked up inside the container layout rather than
        // the whole view.
        Messages.setTextViewText(view.findViewById(R.id.lout_container_view), R.id.tv_Titile, getResources().getString(R.string.sdk_login_otp_titile));
        Messages.setHintText(view.findViewById(R.id.lout_container_view), R.id.edit_OTP_Code, getResources().getString(R.string.sdk_login_otp_in_put_hint));
        Messages.setButtonText(view.findViewById(R.id.lout_container_view), R.id.btn_Confirm, getResources().getString(R.string.sdk_btn_login_txt));
        initViews(view);
    }

    private void initViews(View view) {

        ApiConnection api = new ApiConnection(getContext(), this);
        String url = "config/getallconfig/DESCRIPTION_OTP";
        // Only the answer to this request is handled, in onPostExecuteSuccess, which writes into
        // guideText, assigned at the end of this method.
        api.request(TypeActionConnection.TYPE_ACTION_GET_OTP_GUIDE, ApiUrls.buildUrl(url), false);
        Button confirm = (Button) view.findViewById(R.id.btn_Confirm);
        confirm.setOnClickListener(this);
        Button backButton = (Button) view.findViewById(R.id.btn_Back);
        backButton.setOnClickListener(this);
        otpInput = (EditText) view.findViewById(R.id.edit_OTP_Code);
        Spinner spinner = (Spinner) view.findViewById(R.id.sp_Otp_Type);
        // Spinner positions follow the order of this array: position 0 maps to type id "1",
        // position 1 to "2", and so on.
        String[] otps = getContext().getResources().getStringArray(R.array.otp_type_2);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_dropdown_item_1line, otps);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);
        guideText = (TextView) view.findViewById(R.id.tv_Otp_Guide);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_Back) {
            Navigator.goBack();
        } else if (id == R.id.btn_Confirm && validateOtp()) {
            // Result code 5 tags this result, and the array order is code first, then type id.
            // Without a callback (a fragment recreated by the framework) the step only closes.
            if (callback != null)
                callback.onHandlerCallBack(5, new String[]{otpCode, otpTypeId});
            Navigator.goBack();
        }
    }

    private boolean validateOtp() {
        // Trims the input before checking it, e.g. "  123 " becomes "123". Input made only of
        // spaces counts as empty.
        otpCode = otpInput.getText().toString().trim();
        if (otpCode.equals("")) {
            // Shows an alert message and stops the confirm step, so the callback is not called.
            Crouton.makeText(getActivity(), Messages.translate(getResources().getString(R.string.sdk_message_input_otp)), Style.ALERT).show();
            return false;
        }

        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Converts the zero-based position to a one-based id, e.g. the third entry gives "3".
        otpTypeId = String.valueOf(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Errors are ignored, so the guide keeps the text from the layout.
     */
    @Override
    public void onPostExecuteError(TypeActionConnection type, String code, String message, String info, String raw) {

    }

    @Override
    public void onPostExecuteSuccess(TypeActionConnection type, String data, String raw) {
        switch (type) {
            case TYPE_ACTION_GET_OTP_GUIDE:
                try {
                    JSONObject json = new JSONObject(data);
                    if (json != null) {
                        // A missing "configValue" gives "" and so an empty guide. Html.fromHtml
                        // turns the markup into styled text.
                        String configValue = json.optString("configValue");
                        guideText.setText(Html.fromHtml(configValue));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
