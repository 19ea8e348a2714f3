/*
 * Digests the UTF-8 bytes of the text with MD5 and writes the 16 bytes as 32 lowercase hex
 * characters. The digest is one-way, so a stored value can only be compared, never turned back.
 */
package com.dorbetor.intecom.vtc.global.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest (MD5, lowercase hex) of passwords ("account.password") and of request signatures.
 */
public class Encryptor {
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a negative byte such as -1 into 255, giving "ff"; %02x pads 10 to
				// "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this exception is not expected to occur.
			throw new IllegalStateException(e);
		}
	}
}
