/*
 * Static accessors that read app configuration values from resources through ResUtil, or from
 * MellevoConfig for the DNS switch.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;

import com.mobile.fps.cmstrike.com.net.MellevoApi;

/**
 * @类: ResGet
 * @描述:资源获取
 */
public class ResGet {
    public static String YAYAID(Context context) {
        return ResUtil.getString(context, MellevoApi.KEY.YAYA);
    }

    public static String COUNTRY(Context context) {

        return ResUtil.getString(context, MellevoApi.APP_COUNTRY_TYPE);
    }

    public static boolean HTTPDNS(Context context) {
        return MellevoConfig.dns(context);
    }

    /**
     * Only the integer 1 turns the switch on and any other value leaves it off.
     * SystemUtil.changeScreenRate checks this switch before resizing.
     */
    public static boolean SCREENRATE(Context context) {
        int screen = ResUtil.getInteger(context, MellevoApi.APP_START.SCREEN_RATE);

        return screen == 1;
    }


}
