/*
 * Stand-in for the share SDK's share dialog (com.facebook.share.widget, SDK 4.x API). Not the SDK: it can show
 * when the share SDK's activity is declared, opens that activity for a result, and hands the answer (cancelled,
 * as that activity always answers) to the callback registered on the callback manager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    static Context appContext;
    final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return appContext != null && appContext.getPackageManager()
                .resolveActivity(new Intent(appContext, ShareActivity.class), 0) != null;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(activity, ShareActivity.class)
                .putExtra("content_type", content.getClass().getSimpleName()), REQUEST_CODE);
    }
}
