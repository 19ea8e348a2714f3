/*
 * Static helpers for app metadata and screen shape. The version code comes from PackageManager,
 * and the channel and game ids are read as integer manifest meta-data. changeScreenRate limits the
 * Unity player's width when ResGet.SCREENRATE is on.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quaveren.mellevo.baseapi.utils.L;
import com.unity3d.player.UnityPlayer;

public class SystemUtil {

    public static void changeScreenRate(Activity activity, UnityPlayer player) {
        // The default limit is 16/9, about 1.78.
        changeScreenRate(activity, player, (double) 16 / 9);
    }

    /**
     * When the switch is on and the display is wider than limitrate, the Unity player is resized to
     * full height with a limitrate width and centered. For example, with 16:9, 2340x1080 gives a ratio of 2.17,
     * above 1.78, so the width becomes (int)(1080*16/9) = 1920, shown as 1920x1080 in the middle.
     */
    public static void changeScreenRate(Activity activity, UnityPlayer player, double limitrate) {
        try {
            if (!ResGet.SCREENRATE(activity)) {
                L.d("修改分辨率开关未启动");
                return;
            }
            WindowManager windowManager = activity.getWindowManager();
            Display d = windowManager.getDefaultDisplay();  //为获取屏幕宽、高

            L.d("修改分辨率前 w=" + d.getWidth() + ".h =" + d.getHeight());

            int dh = d.getHeight();
            int dw = d.getWidth();

            // Width over height, so a landscape display gives a value above 1 and a taller display
            // gives a smaller one.
            double dp = (double) dw / dh;//当前比例


            L.d("修改分辨率 dp=" + dp + ",default=" + limitrate);
            if (dp > limitrate) {
                int width = (int) (dh * limitrate);

                // The layout is only replaced when both sizes are nonzero; otherwise the player
                // keeps its current layout.
                if (dh != 0 && width != 0) {

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, dh, Gravity.CENTER);

                    player.setLayoutParams(layoutParams);
                }

                L.d("修改分辨率 >16/9,修改分辨率 h=" + dh + ",w=" + width);
            } else {
                L.d("修改分辨率 <=16/9 不修改");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            L.d("修改分辨率 重设分辨率异常，不设置");
        }
    }

    public static String getChannelid(Context context) {
        String channelid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so an absent entry yields "0", while a
            // failed package lookup yields "".
            int channid = appInfo.metaData.getInt("nd_channelid");
            channelid = String.valueOf(channid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelid;
    }

    public static String getGameid(Context context) {
        String gameid = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same as getChannelid: a missing key gives "0" and a failed lookup gives "".
            int ndgameid = appInfo.metaData.getInt("nd_gameid");
            gameid = String.valueOf(ndgameid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return gameid;
    }

    /**
     * 获取当前APP的版本号
     */
    public static int getVersionCode(Context context) {
        // Returns 0 if the package lookup fails. ObbUtil builds the expansion file name from this
        // value.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
