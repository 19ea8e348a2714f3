/*
 * Turns integer resources into start-up flags and numbers. ResUtil.getInteger reads a missing
 * resource as 0, so every switch is off, and obbCode and obbSize are 0, unless the app defines
 * them.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;

/**
 * Start-up switches, read from the integer resources named in MellevoApi.APP_START (1 = on).
 */
public class MellevoConfig {
    public static boolean isSlpash(Context context) {
        return ResUtil.getInteger(context, MellevoApi.APP_START.IS_SHOW_SLPASH) == 1;
    }

    public static boolean isVideo(Context context) {
        return ResUtil.getInteger(context, MellevoApi.APP_START.IS_SHOW_VIDEO) == 1;
    }

    public static boolean isObb(Context context) {
        return ResUtil.getInteger(context, MellevoApi.APP_START.IS_OBB) == 1;
    }

    public static int obbCode(Context context) {
        return ResUtil.getInteger(context, MellevoApi.APP_START.OBB_CODE);
    }

    /**
     * The expected size of the OBB file in bytes.
     */
    public static int obbSize(Context context) {
        // An int holds at most 2147483647, so sizes up to about 2 GB can be expressed.
        return ResUtil.getInteger(context, MellevoApi.APP_START.OBB_SIZE);
    }

    public static boolean dns(Context context) {
        return ResUtil.getInteger(context, MellevoApi.APP_START.HTTP_DNS) == 1;
    }
}
