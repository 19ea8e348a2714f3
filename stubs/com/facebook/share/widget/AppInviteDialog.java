/*
 * Stand-in for the share SDK's app invite dialog (com.facebook.share.widget, SDK 4.x API). It can show when the
 * share SDK's activity is declared, and opens it, which answers cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.ShareActivity;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        return ShareDialog.canShow(null);
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivityForResult(new Intent(activity, ShareActivity.class)
                .putExtra("applink_url", content.applinkUrl), ShareDialog.REQUEST_CODE);
    }
}
