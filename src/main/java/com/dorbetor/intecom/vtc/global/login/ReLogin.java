/*
 * Asks the user to confirm logging in again, showing the username saved in preferences and the SDK
 * and game versions. Accept returns RESULT_OK to the caller with the extras this screen was
 * started with, and Cancel returns RESULT_CANCELED with no intent.
 */
package com.dorbetor.intecom.vtc.global.login;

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
import com.dorbetor.intecom.vtc.global.common.Constants;

import java.util.Map;

/**
 * <b>{@code ReLogin} - Màn hình xác nhận đăng nhập lại.</b>
 */
public class ReLogin extends Activity implements View.OnClickListener {

    /**
     * The container.
     */
    private LinearLayout container;

    /**
     * The screen size.
     */
    private int screenWidth, screenHeight;

    /**
     * The extras.
     */
    Bundle extras;

    /**
     * The response data.
     */
    private String responseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_ui_confirm_login);

        // Kept in a field because onClick copies these same extras into the result intent.
        extras = getIntent().getExtras();

        if (extras != null) {
            // Stays null when there are no extras or the key is absent.
            responseData = extras.getString("responseData");
        }

        container = (LinearLayout) findViewById(R.id.lout_Container);
        // Screen size
        Map<String, Integer> size = Common.getOrientation(ReLogin.this, container);
        // Measured once at creation and reused by onConfigurationChanged for later orientation
        // changes.
        this.screenWidth = size.get("width");
        this.screenHeight = size.get("height");

        // init view
        initViews();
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

    /**
     * init views.
     */
    private void initViews() {
        TextView tvSdkVersion = (TextView) findViewById(R.id.tv_SdkVersion);
        TextView tvGameVersion = (TextView) findViewById(R.id.tv_GameVersion);
        // Each label is the translated resource title followed directly by the version value, with
        // no separator added.
        tvSdkVersion.setText(Messages.translate(getResources().getString(R.string.sdk_sdk_version_title)) + Constants.sdkVersion);
        tvGameVersion.setText(Messages.translate(getResources().getString(R.string.sdk_game_version_title)) + Constants.gameVersion);

        ((TextView) findViewById(R.id.tv_UserName)).setText(Common.getPreferenceUtil(ReLogin.this).getString(Constants.usernameKey));

        ((Button) findViewById(R.id.btn_Accept)).setOnClickListener(ReLogin.this);
        ((Button) findViewById(R.id.btn_Cancel)).setOnClickListener(ReLogin.this);
    }


    /*
     * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_Accept) {

            final Intent intent = new Intent();
            // Accept returns the extras this screen was started with (if any) to the caller,
            // together with RESULT_OK.
            if (extras != null) {
                intent.putExtras(extras);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();

        } else if (id == R.id.btn_Cancel) {

            Common.showLog("ReLogin --- RESULT_CANCELED");

            // No intent is passed, so the caller receives null data along with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

}
