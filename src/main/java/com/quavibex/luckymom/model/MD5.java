/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.quavibex.luckymom.model;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 */
public class MD5 {
	public static String MD5Encode(String origin) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(origin.getBytes("UTF-8"))) {
				// b & 0xff turns each byte into 0 to 255, so 0x0f prints as 0f and -1 as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
