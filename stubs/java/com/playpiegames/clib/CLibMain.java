/*
 * Stand-in for a native crypto library that cannot be had: it holds no keys, so it signs nothing
 * and encrypts nothing (HttpUtil then sends the values as they are).
 */
package com.playpiegames.clib;

public class CLibMain {
	public void init() {
	}

	public String getSigned() {
		return "";
	}

	public byte[] encrypt(E_CODE code, String value) {
		return null;
	}
}
