package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;

public class SignUtil {
	/** MD5 of the values in order, each followed by '|', then the app key. */
	public static String sign(String... values) {
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			text.append(value == null ? "" : value).append('|');
		}
		return MD5Util.md5(text.append(Config.APP_KEY).toString());
	}
}
