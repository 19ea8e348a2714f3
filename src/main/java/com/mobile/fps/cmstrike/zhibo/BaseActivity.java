package com.mobile.fps.cmstrike.zhibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the room screens: context is this activity once onCreate has run.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void onClick(View v) {
    }
}
