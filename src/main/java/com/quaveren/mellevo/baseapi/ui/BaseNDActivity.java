/*
 * Base activity that registers itself with ActivityUtil from onCreate until onDestroy and offers
 * dialog and toast helpers. When the static isDecorView is set, onCreate builds a CheckDecorView
 * on the activity's Handler and runs its check, and each regain of window focus calls focus(true)
 * on it.
 */
package com.quaveren.mellevo.baseapi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.quaveren.mellevo.baseapi.utils.ActivityUtil;
import com.quaveren.mellevo.baseapi.utils.LoadingDialog;
import com.quaveren.mellevo.baseapi.utils.ToastUtil;
import com.quaveren.mellevo.baseapi.windows.CheckDecorView;

public class BaseNDActivity extends AppCompatActivity {

    /**
     * Static, so changing it affects every activity created afterwards.
     */
    public static boolean isDecorView = true;
    public Context context;
    public Activity act;
    public ProgressDialog progressDialog;
    /**
     * Created during construction, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    public CheckDecorView checkDecorView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isDecorView && hasFocus && checkDecorView != null) {
            checkDecorView.focus(true);
        }
    }


    /**
     * Uses act, so it must not run before onCreate; an earlier dialog is dismissed before being
     * replaced.
     */
    public void showNDDialog(String title, String msg) {
        if (progressDialog != null)
            dismissNDDialog();
        progressDialog = null;
        progressDialog = ProgressDialog.show(act, title, msg);
        progressDialog.setCancelable(true);
    }

    /**
     * Skipped while the activity is finishing.
     */
    public void dismissNDDialog() {
        if (!act.isFinishing())
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        act = this;
        ActivityUtil.add(act);
        if (isDecorView)
            checkDecorView = new CheckDecorView(this, handler);
        if (checkDecorView != null)
            checkDecorView.check();
    }

    /**
     * Posts to the UI thread, so it can be called from background threads.
     */
    public void T(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), msg);

            }
        });

    }

    public void T(int strId) {
        T(getString(strId));
    }

    public void startLoading(Context context) {
        LoadingDialog.show(context, false);
    }

    public void endLoading() {
        LoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.del(act);
    }
}
