/*
 * Computes the MD5 digest of UTF-8 text as 32 lower-case hex characters.
 */
package com.nornetia.gameplus.util;

import java.security.MessageDigest;

public class MD5Util {
	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first. Masking with 0xf drops the sign
				// extension, so byte -1 gives "ff".
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
