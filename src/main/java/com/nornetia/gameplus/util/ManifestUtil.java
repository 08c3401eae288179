/*
 * Caches the manifest meta-data value MARKET_CODE in a static field. getMarketCode returns ""
 * until initMarketCode has run, and also when the key or the meta-data is missing.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The market (channel) code, read from the manifest's meta-data "MARKET_CODE". */
public class ManifestUtil {
	private static String marketCode = "";

	public static void initMarketCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get("MARKET_CODE");
			// toString also covers values stored as numbers, such as an integer code.
			marketCode = value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			marketCode = "";
		}
	}

	public static String getMarketCode() {
		return marketCode;
	}
}
