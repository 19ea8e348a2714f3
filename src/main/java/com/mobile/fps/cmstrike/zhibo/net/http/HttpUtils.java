/*
 * Computes the 32-character lower-case hex MD5 digest of a string's UTF-8 bytes.
 */
package com.mobile.fps.cmstrike.zhibo.net.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HttpUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and prints a negative byte as its unsigned value, so
                // 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
