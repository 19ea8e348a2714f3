/*
 * Builds non-cancelable, system-themed alert dialogs. buildRetry adds a Cancel button that
 * finishes the activity and a Retry button that calls RetryCallback, and it treats the back key as
 * a retry.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mobile.fps.cmstrike.com.net.MellevoApi;
import com.quaveren.mellevo.baseapi.utils.L;

/**
 * @类: DialogUtil
 * @描述:弹窗帮助类
 */
public class DialogUtil {

    /**
     * Shared base for buildRetry; turning off cancel means only the buttons or the key listener
     * can close the dialog.
     */
    public AlertDialog.Builder build(final Activity act, String showMessage) {
        AlertDialog.Builder build = new AlertDialog.Builder(act, android.R.style.Theme_DeviceDefault_Dialog);
        build.setCancelable(false);
        build.setMessage(showMessage);
        return build;
    }

    public void buildRetry(final Activity act, String showMessage, final RetryCallback retryCallback) {
        AlertDialog.Builder build = build(act, showMessage);

        build.setNegativeButton(ResUtil.getString(act, MellevoApi.DIALOG.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                act.finish();
            }
        });
        build.setPositiveButton(ResUtil.getString(act, MellevoApi.DIALOG.RETRY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (retryCallback != null) {
                    retryCallback.retry();
                }
                dialog.dismiss();
            }
        });
        // Back counts as retry. Checking repeat count 0 keeps a held key from firing it again on
        // repeats.
        build.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (retryCallback != null) {
                        retryCallback.retry();
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });


        // The dialog is shown only while the activity is alive, but the log line below runs either
        // way.
        if (act != null && !act.isFinishing()) {
            build.create().show();
        }
        L.rg(showMessage + " show dialog");
    }

    public interface RetryCallback {
        void retry();
    }
}
