/*
 * Keeps static settings for an expansion-file (OBB) download step and launches
 * ObbDownloaderActivity with them. The settings come either from setData(int, int, String), which
 * only takes effect when all three values are set, or from setData(Intent), which reads back the
 * extras that startObb writes. startObb decides whether to send the download extras by checking
 * the stored static fields, not its own arguments. If the launch throws, startNext opens the class
 * named by nextActivity directly. setPublishKey copies the key into GoogleDownloaderService.
 */
package com.mobile.fps.cmstrike.com.plus.obb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class GoogleObbSDK {

    public static String INTENT_ISOBB = "intent_isobb";
    public static String INTENT_VERSIONCODE = "intent_version_code";
    public static String INTENT_OBBSIZE = "intent_obb_size";
    /**
     * These extra keys are shared by startObb, which writes them, and setData(Intent), which reads
     * them, so both sides must use the same names.
     */
    public static String INTENT_NEXTACT = "intent_next_activity";

    /**
     * Shared static state, read by startObb, getCode, getSize and getNextAct.
     */
    public static boolean isOBB = false;
    public static int versionCode = 0;
    public static int obbSize = 0;
    public static String nextActivity = "";

    public static void setPublishKey(String publishKey) {
        GoogleDownloaderService.BASE64_PUBLIC_KEY = publishKey;
    }

    public static void GoogleObbSDK(int versionCode, int obbSize, String nextActivity) {
        setData(versionCode, obbSize, nextActivity);
    }

    /**
     * Overwrites all four fields without any check, so a missing extra resets its field to false,
     * 0 or null.
     */
    public static void setData(Intent it) {
        isOBB = it.getBooleanExtra(INTENT_ISOBB, false);
        versionCode = it.getIntExtra(INTENT_VERSIONCODE, 0);
        obbSize = it.getIntExtra(INTENT_OBBSIZE, 0);
        nextActivity = it.getStringExtra(INTENT_NEXTACT);
    }

    public static void setData(int versionCode, int obbSize, String nextActivity) {
        // If any argument is zero or empty, every field stays as it was, including an isOBB that
        // an earlier call set to true.
        if (versionCode != 0 && obbSize != 0 && !TextUtils.isEmpty(nextActivity)) {
            isOBB = true;
            GoogleObbSDK.versionCode = versionCode;
            GoogleObbSDK.obbSize = obbSize;
            GoogleObbSDK.nextActivity = nextActivity;
        }
    }

    public static void startObb(Context context, boolean isOBB, int versionCode, long obbSize, String nextActivity) {
        if (context != null) {
            try {
                Intent intentObb = new Intent(context, ObbDownloaderActivity.class);
                // Depends on setData having stored all three values earlier; if it has not, only
                // isOBB=false is sent and the downloader gets no size, version or next page.
                if (GoogleObbSDK.versionCode == 0
                        || GoogleObbSDK.obbSize == 0
                        || TextUtils.isEmpty(GoogleObbSDK.nextActivity)) {
                    isOBB = false;
                }
                intentObb.putExtra(INTENT_ISOBB, isOBB);
                if (!isOBB) {
                    context.startActivity(intentObb);
                    return;
                }
                intentObb.putExtra(INTENT_NEXTACT, nextActivity);
                // Narrowed to int so that setData(Intent) can read it back with getIntExtra.
                intentObb.putExtra(INTENT_OBBSIZE, (int) obbSize);
                intentObb.putExtra(INTENT_VERSIONCODE, versionCode);
                context.startActivity(intentObb);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback when the downloader cannot be started: go straight to the next page.
                try {
                    startNext(context);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    public static void startNext(Context context) {
        try {
            Intent next = new Intent(context, getNextAct());
            if (context instanceof Activity) {
                // When called from an Activity, the next page receives the extras that started it.
                next.putExtras(((Activity) context).getIntent());
            }
            context.startActivity(next);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nextActivity is null or empty; a name that does not resolve throws
     * ClassNotFoundException, which startNext catches.
     */
    public static Class<?> getNextAct() throws ClassNotFoundException {
        if (!TextUtils.isEmpty(nextActivity)) {
            return Class.forName(nextActivity);
        }
        return null;
    }

    public static int getCode() {
        return versionCode;
    }

    public static long getSize() {
        return obbSize;
    }
}
