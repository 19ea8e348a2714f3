package com.mobile.fps.cmstrike.zhibo.utils;

/**
 * Drops a tap that comes within a second of the last one let through.
 */
public class FastClickUtil {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
