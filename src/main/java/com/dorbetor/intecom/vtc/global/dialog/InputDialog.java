/*
 * Shows a fullscreen-flagged, untitled, full-width dialog on a transparent background with one
 * text field and an OK button. Labels are set through Messages. onCreate must run before onClick,
 * since bindViews fills inputView there. A listener must be set before OK is pressed, because
 * onClick calls it without a null check.
 */
package com.dorbetor.intecom.vtc.global.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorbetor.intecom.vtc.global.R;
import com.dorbetor.intecom.vtc.global.common.Messages;

/**
 * Dialog that collects one line of text. When OK is pressed it passes the text, lowercased, to the
 * listener along with the social type and access token given to the constructor.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private EditText inputView;

    private OnInputListener listener;

    /**
     * Held only so they can be returned unchanged to the listener with the typed text.
     */
    String socialType;
    String accessToken;

    public InputDialog(Context context, String socialType, String accessToken) {
        super(context);

        this.socialType = socialType;
        this.accessToken = accessToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdk_dl_input_data);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);
        // The resource string is passed to Messages as a bundle key, so a key missing from the
        // bundle shows as the key wrapped in "!". The lookup starts from R.id.time_view, so the
        // field and button must sit inside that view.
        Messages.setHintText(findViewById(R.id.time_view), R.id.etxt_input,
                 getContext().getResources().getString(R.string.sdk_dl_input_user_hint));
        Messages.setButtonText(findViewById(R.id.time_view), R.id.btnOK,
                 getContext().getResources().getString(R.string.sdk_btn_confirm_txt));
        // Called after setContentView, because findViewById needs the inflated layout.
        bindViews();

    }

    private void bindViews() {
        inputView = (EditText) findViewById(R.id.etxt_input);
        ((Button) findViewById(R.id.btnOK)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOK) {
            if (inputView.getText().toString() != null) {
                // toLowerCase() uses the default locale, so letter mapping can differ between
                // device languages.
                this.getListener().onInput(inputView.getText().toString().toLowerCase(),
                socialType, accessToken);
            }
            // The dialog closes on every OK press, after the listener has returned.
            dismiss();
        }
    }

    public OnInputListener getListener() {
        return listener;
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    public interface OnInputListener {

        void onInput(String input, String socialType, String accessToken);
    }
}
