/*
 * Keeps one static loading dialog: show dismisses any earlier one and creates a fresh dialog with
 * a spinner, dismiss hides it, and clear also drops the reference.
 */
package com.mobile.fps.cmstrike.zhibo.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.mobile.fps.cmstrike.zhibo.R;

/**
 * 加载对话框
 */
public class LoadingDialog {


    static Dialog dialog = null;

    public static void show(final Context context) {
        dismiss();
        newDialog(context);
    }

    public static Dialog newDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog2);
        ProgressBar progressBar = new ProgressBar(context);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // Set after show because AlertDialog installs its own layout when first shown, which would
        // replace an earlier content view.
        dialog.setContentView(progressBar);
        return dialog;
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void clear() {
        dismiss();
        dialog = null;
    }

    public static class MyProgressBar extends ProgressBar {

        public MyProgressBar(Context context) {
            super(context);
        }

    }



}
