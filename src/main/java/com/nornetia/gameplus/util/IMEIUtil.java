/*
 * Reads device identifiers and caches them in static fields, so later calls skip the system
 * lookup. It also derives a push id from those identifiers. getImei(Context) fills the IMEI cache,
 * while getImei() only reads it and returns an empty string before that. createPushId hashes the
 * IMEI followed by the Android ID with MD5Util and appends a time-seeded random number.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;

public class IMEIUtil {
	private static String imei = null;
	private static String android_id = null;

	/**
	 * 初始化IMEI
	 * @param context
	 */
	public static void initImei(Context context) { 
		getImei(context);
	}
	
	/**
	 * 获取之前初始化的imei，该方法可以保证不会反复从系统获取imei
	 * @return
	 */
	public static String getImei() {
		return imei==null?"":imei;
	}

	/**
	 * 获取系统级IMEI号
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		String rtnImei = "";
		if (imei != null) {
			rtnImei = imei;
		} else {
			TelephonyManager telephonyManager = null;
			try {
				telephonyManager = (TelephonyManager) context.getSystemService(
								Context.TELEPHONY_SERVICE);
				// getDeviceId can return null, which leaves the cache empty so the next call
				// queries again; that null is returned to the caller as it is.
				rtnImei = telephonyManager.getDeviceId();				
				imei = rtnImei;
			} catch (Exception e) {
				e.printStackTrace();
				rtnImei = "";
			}
			
		}
		return rtnImei;
	}
	
	/**
	 * 获取系统级android_id号
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String rtnId = "";
		if (android_id != null) {
			rtnId = android_id;
		} else {
			try {
				// Concatenating onto the empty string means the cached value is never null after
				// this line, so later calls skip the lookup.
				rtnId += Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				android_id = rtnId;
			} catch (Exception e) {
				e.printStackTrace();
				rtnId = "";
			}
		}
		return rtnId;
	}
	
	/**
	 * imei与android_id拼MD5，然后跟随机数
	 * @param context
	 * @return
	 */
	public static String createPushId(Context context){
		String pushid = MD5Util.md5(getImei(context)+getAndroidId(context));
		
		Random r = new Random(System.currentTimeMillis());
		// The suffix ranges from 0 to 999999 with no zero padding, so the id length varies; a draw
		// of 42 just adds the two characters 42.
		return pushid+r.nextInt(1000000);
	}
}
