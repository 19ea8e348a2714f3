/*
 * Computes MD5 digests and renders them as hex, for text here and, through hex, for DllUtils' file
 * digest.
 */
package com.mobile.fps.cmstrike.com.utils;

import java.security.MessageDigest;

public class NDMD5Utils {
    /**
     * 32 lowercase hex digits of the MD5 of the text's UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes as two digits, e.g. -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
