package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the app's settings and resources by name.
 */
public class ResUtil {
    public static final String VIDEO = "app_video";

    /**
     * The string resource of that name, or "" when there is none.
     */
    public static String getString(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return id == 0 ? "" : context.getString(id);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The integer resource of that name, or 0 when there is none.
     */
    public static int getInteger(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "integer", context.getPackageName());
            return id == 0 ? 0 : context.getResources().getInteger(id);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The id of the resource type/name; throws Resources.NotFoundException when there is none.
     */
    public static int getResByType(Context context, String type, String name) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    public static boolean hasVideo(Context context) {
        return context.getResources().getIdentifier(VIDEO, "raw", context.getPackageName()) != 0;
    }

    /**
     * The raw resource id of the intro video.
     */
    public static int getVideo(Context context) {
        return getResByType(context, "raw", VIDEO);
    }
}
