package com.valvirio.million.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The game's cipher for its HTTP payloads and saved files: AES (ECB, PKCS5 padding) under the
 * MD5 of the key bytes. The communication key comes from the engine through setKey.
 */
public class Crypt {
	/** With the new scheme HttpUtil encrypts the POST values through CLibMain instead. */
	public static boolean isNewCrypt = false;

	private static byte[] key = new byte[0];

	public static void setKey(String aKey) {
		key = aKey == null ? new byte[0] : aKey.getBytes();
	}

	public static byte[] encode(String data, byte[] aKey) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, aKey).doFinal(data.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes with the communication key. */
	public static byte[] decode(byte[] data) {
		return decode(data, key);
	}

	/** The plain bytes, or null if the data was not encoded under this key. */
	public static byte[] decode(byte[] data, byte[] aKey) {
		try {
			return cipher(Cipher.DECRYPT_MODE, aKey).doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** A POST value: encoded with the communication key, in Base64. */
	public static String encodeWithBase64(String value) {
		return Base64.encodeToString(encode(value, key), Base64.NO_WRAP);
	}

	/** The URL with its query encoded as one parameter "q". */
	public static String getCryptUrl(String url) {
		int index = url.indexOf('?');
		if (index == -1 || index == url.length() - 1) {
			return url;
		}
		try {
			return url.substring(0, index + 1) + "q="
					+ URLEncoder.encode(encodeWithBase64(url.substring(index + 1)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode, byte[] aKey) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(aKey);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, "AES"));
		return cipher;
	}
}
