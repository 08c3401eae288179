/*
 * Static helpers that read a manifest meta-data value, check the system language and whether a
 * given package is installed, and vibrate the device. They also round bitmap sizes up to powers of
 * two for TextureLoader, store two keys and the server base URL, and URL-decode text into bytes.
 * Several of them read the activity or context held statically by RooneyJActivity, so that must be
 * set before they run.
 */
package com.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;

import com.example.unipay_sdk.R;
import com.valvirio.million.util.Crypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * ユーティリティ.<br>
 *
 */
public class Utils {
	/** 通信先URL */
	public static String _urlRoot = "";

	/**
	 * アプリ流通チャネル取得.
	 */
	public static String getAppChannel() {
		final RooneyJActivity activity = RooneyJActivity.g_RooneyJActivity;
		try {

			PackageManager packageMgr = activity.getPackageManager();
			ApplicationInfo info = packageMgr.getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns the APPLICATION_CHANNEL meta-data string, or null when the key is missing;
			// an unknown package name gives an empty string.
			return info.metaData.getString("APPLICATION_CHANNEL");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 英語モードか判定.
	 */
	public static boolean isLanguageEnglish() {
		Context context = RooneyJActivity.getAppContext();
		Configuration config = context.getResources().getConfiguration();
		// Compares only the language code of the configured locale, so en-US and en-GB both count
		// as English.
		return config.locale.getLanguage().equals("en");
	}

	/**
	 * WeChatがインストールされているか判定.<br>
	 */
	public static boolean isWechat() {
		final PackageManager pm = RooneyJActivity.g_RooneyJActivity.getPackageManager();
		try {
			// Works as an install check by exception: getPackageInfo throws NameNotFoundException
			// when the fixed package name is not installed.
			pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (final NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * notificationVibrate.<br>
	 * for vibrate
	 */
	public static void notificationVibrate() {

		final NotificationManager manager = (NotificationManager) RooneyJActivity.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification n = new Notification();

		// The pattern values are milliseconds: wait 500, then vibrate 500. Posting with a fixed id
		// replaces any earlier notification posted with that id.
		n.vibrate = new long[] { 500, 500 };
		manager.notify(R.id.upomp_lthj_version, n);
	}

	/**
	 * Grows each side on its own by doubling from 2 until it reaches the bitmap's side, so the
	 * result is at least 2x2; 300x200, for example, gives 512x256. The image is drawn at the
	 * origin, the rest stays transparent, and the input bitmap is recycled.
	 */
	public static Bitmap replacedTexture(Bitmap bitmap) {
		int replaceWidth = 2;
		int replaceHeight = 2;
		while (replaceWidth < bitmap.getWidth() || replaceHeight < bitmap.getHeight()) {
			if (replaceWidth < bitmap.getWidth()) {
				replaceWidth *= 2;
			}
			if (replaceHeight < bitmap.getHeight()) {
				replaceHeight *= 2;
			}
		}
		final Bitmap replaceBitmap = Bitmap.createBitmap(replaceWidth, replaceHeight,
				Bitmap.Config.ARGB_8888);
		final Canvas replaceCanvas = new Canvas(replaceBitmap);
		replaceCanvas.drawBitmap(bitmap, 0, 0, null);
		bitmap.recycle();
		return replaceBitmap;
	}

	/**
	 * Applies the same rounding as replacedTexture, in place on {width, height}; {33, 25}, for
	 * example, becomes {64, 32}. Arrays of any other length are left unchanged.
	 */
	public static void scalingSize(int[] size) {
		if (size.length == 2) {
			int newWidth = 2;
			int newHeight = 2;
			while (newWidth < size[0] || newHeight < size[1]) {
				if (newWidth < size[0]) {
					newWidth *= 2;
				}
				if (newHeight < size[1]) {
					newHeight *= 2;
				}
			}
			size[0] = newWidth;
			size[1] = newHeight;
		}
	}

	/**
	 * 鍵と通信先URLの設定.<br>
	 * @param k1 キー１
	 * @param k2 キー２
	 * @param urlTop 通信先URL
	 */
	public static void sendK(String k1, String k2, String urlTop) {
		Debug.log("urlTop:%s", urlTop);
		// Hands k1 to Helper and k2 to Crypt, then stores the base URL in the public _urlRoot.
		Helper.setKey(k1);
		Crypt.setKey(k2);
		_urlRoot = urlTop;
	}

	public static byte[] urldecode(final String in) {
		try {
			// Decodes %XX sequences as UTF-8 and '+' as a space. The bytes then come from getBytes
			// in the platform default charset.
			String out = URLDecoder.decode(in, "utf-8");
			Debug.detail("--- urldecode:in [%s]", in);
			Debug.detail("--- urldecode:out[%s]", out);
			return out.getBytes();
		} catch (UnsupportedEncodingException e) {
			Debug.err("デコードできませんでした:" + in);
			throw new RuntimeException();
		}
	}

	/**
	 * vibration.<br>
	 */
	public static void vibration() {
		final Vibrator vibrator = (Vibrator) RooneyJActivity.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for 400 ms.
		vibrator.vibrate(400);
	}
}
