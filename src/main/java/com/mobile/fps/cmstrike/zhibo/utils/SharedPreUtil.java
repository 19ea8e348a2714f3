/*
 * Reads and writes int and float settings by key in one private preferences file, returning the
 * caller's default when a key is absent.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The live viewer's settings, all in one preferences file.
 */
public class SharedPreUtil {
    private static final String NAME = "cs_zhibo";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key, int def) {
        return get(context).getInt(key, def);
    }

    /**
     * apply updates memory at once and writes the file in the background, so a following get
     * already sees the new value.
     */
    public static void putIntValue(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static float getFloatValue(Context context, String key, float def) {
        return get(context).getFloat(key, def);
    }

    public static void putFloatValue(Context context, String key, float value) {
        get(context).edit().putFloat(key, value).apply();
    }
}
