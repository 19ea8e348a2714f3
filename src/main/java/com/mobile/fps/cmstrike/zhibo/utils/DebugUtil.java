package com.mobile.fps.cmstrike.zhibo.utils;

/**
 * Debug switch: true uses a fixed test player and sends gifts without checks. Off in use.
 */
public class DebugUtil {
    public static boolean isDebug = false;
}
