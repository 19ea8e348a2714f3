package com.quaveren.mellevo.baseapi.utils;

import android.os.SystemClock;

/**
 * Drops repeated calls: a call is "fast" when it comes within the interval after the last accepted
 * one.
 */
public class FastClickUtil {
    private static long lastTime = 0;

    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastTime != 0 && now - lastTime < intervalMs) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
