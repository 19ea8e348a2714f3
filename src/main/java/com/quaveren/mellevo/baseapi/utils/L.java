package com.quaveren.mellevo.baseapi.utils;

import android.util.Log;

/**
 * Log helper: one tag per topic (general, DJX handoff, network, hot update, download, games
 * services, messages to Unity).
 */
public class L {
    private static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        log("ND", msg);
    }

    public static void djx(String msg) {
        log("ND_DJX", msg);
    }

    public static void net(String msg) {
        log("ND_NET", msg);
    }

    public static void rg(String msg) {
        log("ND_REGENG", msg);
    }

    public static void download(String msg) {
        log("ND_DOWNLOAD", msg);
    }

    public static void ug(String msg) {
        log("ND_GOOGLE", msg);
    }

    public static void send2Unity(String msg) {
        log("ND_UNITY", msg);
    }
}
