package com.mobile.fps.cmstrike.com.utils;

/**
 * Native lookup of the values the game asks for by key. The values live in the native library,
 * which this project does not include.
 */
public class NdJni {
    static {
        System.loadLibrary("ndjni");
    }

    public static native String get(String packageName, String key);
}
