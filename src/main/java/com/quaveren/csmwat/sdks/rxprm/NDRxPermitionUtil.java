/*
 * Caches one RxPermissions object for the activity last passed in and checks the system
 * write-settings permission. getInstance and clear share the static rxPermissions and lastActivity
 * fields, and a call with a different activity builds a fresh instance. toWriteSet asks canWirte
 * first and opens the system settings screen only when writing is not allowed.
 */
package com.quaveren.csmwat.sdks.rxprm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

public class NDRxPermitionUtil {
    public static Activity lastActivity = null;

    public static RxPermissions rxPermissions = null;

    public interface PermAction {
        void succ();

        void fail();
    }

    /*
 * 單利
 * */
    public static RxPermissions getInstance(Activity activity) {

        // Reuses the cached instance only while calls come from the same activity instance. On
        // the first call lastActivity is null, and the caught exception also resets the cache.
        try {
            if (activity != null && !lastActivity.equals(activity)) {
                rxPermissions = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Unity", "單利對比失敗");
            rxPermissions = null;
        }

        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(activity);
        }

        lastActivity = activity;
        return rxPermissions;
    }

    /**
     * Only drops the cached instance; lastActivity stays, so the next getInstance builds a new
     * one.
     */
    public static void clear() {
        rxPermissions = null;
    }

    /**
     * While true, canWirte reports true without asking the system.
     */
    static boolean isShowWriteDialog = false;

    public static boolean canWirte(Activity act) {
        boolean can = true;
        // Settings.System.canWrite exists only from API 23 (M); earlier releases grant
        // write-settings at install.
        if (isShowWriteDialog || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            can = true;
        } else {
            can = Settings.System.canWrite(act);
        }
        return can;
    }

    public static void toWriteSet(Activity act, String packName) {
        if (!canWirte(act)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + packName));
            // The result returns to the activity's onActivityResult with request code 0x11.
            act.startActivityForResult(intent, 0x11);
        }
    }

    public static boolean isPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        Log.d("nd_unity", "sdkInt = " + sdkInt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }
}
