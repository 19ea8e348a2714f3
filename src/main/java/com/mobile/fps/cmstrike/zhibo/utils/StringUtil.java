/*
 * Breaks four-character strings into two-character lines; others pass unchanged; s must be
 * non-null.
 */
package com.mobile.fps.cmstrike.zhibo.utils;

public class StringUtil {

    public static String get(String s) {
        if (s.length() == 4) {
            return s.substring(0, 2) + "\n" + s.substring(2);
        }
        return s;
    }

}
