/*
 * Gathers device facts into a string map: model, OS version, first ABI, IMEI, heap limit and
 * screen size. When readable it adds the operator, line number, external storage size, Wi-Fi MAC
 * and IP. Each optional group has its own try, so a failure keeps the keys already written and all
 * other groups.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/** The device facts the activation report sends; a fact that cannot be read is left out. */
public class PhoneInfoUtil {
	public static Map<String, String> getInfo(Context context) {
		Map<String, String> info = new HashMap<String, String>();
		info.put("model", Build.MODEL);
		info.put("version", Build.VERSION.RELEASE);
		info.put("cpu", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
		info.put("deviceid", IMEIUtil.getImei(context));
		Runtime runtime = Runtime.getRuntime();
		// Runtime.maxMemory is this process's heap limit in bytes.
		info.put("ram", String.valueOf(runtime.maxMemory()));
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		info.put("metrics", metrics.widthPixels + "x" + metrics.heightPixels);
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			info.put("operator", telephony.getNetworkOperatorName());
			info.put("phonemum", telephony.getLine1Number());
		} catch (Exception e) {
			// no telephony or no permission
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			info.put("sdmaxmemory", String.valueOf(stat.getTotalBytes()));
		} catch (Exception e) {
			// no external storage
		}
		try {
			WifiInfo wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
			info.put("mac", wifi.getMacAddress());
			int ip = wifi.getIpAddress();
			info.put("ip", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
		} catch (Exception e) {
			// no wifi
		}
		return info;
	}
}
