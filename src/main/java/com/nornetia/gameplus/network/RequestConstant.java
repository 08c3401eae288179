/*
 * Builds the account server's GET URLs as DOMAIN/api.php?a=<action> followed by name=value pairs
 * from an alternating argument list. Each value is URL-encoded, but names and the action are not.
 * The push-server URL is a fixed path on PUSH_DOMAIN.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The account server's URLs, on Config.DOMAIN (Config.PUSH_DOMAIN for the push server). */
public class RequestConstant {

	private static String api(String action, String... namesAndValues) {
		StringBuilder url = new StringBuilder(Config.DOMAIN).append("/api.php?a=").append(action);
		// Pairs are read two at a time, and a trailing name without a value is dropped by i + 1 <
		// length. For example, api("checkPayResult", "phone", "138", "ordersn", "a b") gives
		// DOMAIN + "/api.php?a=checkPayResult&phone=138&ordersn=a+b".
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			url.append('&').append(namesAndValues[i]).append('=').append(encode(namesAndValues[i + 1]));
		}
		return url.toString();
	}

	private static String encode(String value) {
		try {
			// A null value becomes empty, so a missing argument still yields "name=" in the URL.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPayRouter(String method, String marketCode, String phone, String ordersn,
			String itemName, String notifyUrl, String rmb, String extend, String sign) {
		return api("payRouter", "method", method, "channel", marketCode, "phone", phone, "ordersn", ordersn,
				"itemname", itemName, "notifyurl", notifyUrl, "money", rmb, "ext", extend, "sign", sign);
	}

	public static String checkPayResult(String phone, String ordersn) {
		return api("checkPayResult", "phone", phone, "ordersn", ordersn);
	}

	public static String checkPhoneInWhiteList(String phone, String sign) {
		return api("checkWhiteList", "phone", phone, "sign", sign);
	}

	public static String checkWoaSid(String token, String phone) {
		return api("checkWoaSid", "token", token, "phone", phone);
	}

	public static String getActivateUri(String imei, String sign) {
		return api("activate", "imei", imei, "sign", sign);
	}

	public static String getMobileDatas() {
		return api("mobileData");
	}

	public static String getPushServerInfo() {
		return Config.PUSH_DOMAIN + "/push.php?a=serverInfo";
	}
}
