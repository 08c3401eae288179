/* Stand-in for the native crypto library's cipher codes (the library cannot be had). */
package com.playpiegames.clib;

public enum E_CODE {
	AES, RSA_EP
}
