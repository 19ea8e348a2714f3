package com.mobile.fps.cmstrike.zhibo.utils;

import android.app.Activity;

import com.mobile.fps.cmstrike.zhibo.Config;

public class ScreenUtil {

    /** Stores the screen density, which scales the comment text size. */
    public static void initScreen(Activity activity) {
        SharedPreUtil.putFloatValue(activity, Config.SHA_DEVICE_DIP, activity.getResources().getDisplayMetrics().density);
    }
}
