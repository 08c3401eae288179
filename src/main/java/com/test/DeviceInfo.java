/*
 * Static holder for device identity and renderer-dependent switches. CustomView passes the
 * GL_RENDERER string to setVariousSwitchFromRenderer once EGL is current. That call sets replacing
 * and fbo_one, which isAnySizeOfTexture and isFramebufferOne report as 0 or 1. The remaining
 * helpers read build properties or the CPU information text to answer device questions.
 */
package com.test;

import android.os.Build;

import java.io.InputStream;

public class DeviceInfo {
	private static String deviceId;
	public static String app_version = "nodata";
	public static boolean replacing = false;
	public static boolean fbo_one = false;

	public static String getDeviceId() {
		return deviceId;
	}

	/**
	 * app_version stays "nodata" until setAppVersion is called. Version 1.2 yields "…/1.2 (device;
	 * product; release) fingerprint".
	 */
	public static String getUserAgent() {
		return "Million/" + app_version + " (" + android.os.Build.DEVICE + "; "
				+ android.os.Build.PRODUCT + "; "
				+ android.os.Build.VERSION.RELEASE + ") "
				+ android.os.Build.FINGERPRINT;
	}

	/**
	 * Inverted: returns 0 when replacing is true and 1 otherwise, including before the renderer
	 * check has run.
	 */
	public static int isAnySizeOfTexture() {
		return replacing ? 0 : 1;
	}

	/**
	 * Checks /proc/cpuinfo for an Intel or AMD CPU.
	 */
	public static boolean isBlueStacks() {
		boolean result = false;
		String cpuInfo = "";
		try {
			String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
			ProcessBuilder cmd = new ProcessBuilder(args);
			// プロセスを実行
			java.lang.Process process = cmd.start();
			// 結果を取る
			InputStream in = process.getInputStream();
			// Output is read in 1024-byte chunks, each decoded with the default charset. Any
			// exception, such as a failed process start, leaves the result false.
			byte[] re = new byte[1024];
			for (int n; (n = in.read(re)) != -1;) {
				cpuInfo = cpuInfo + new String(re, 0, n);
			}
			in.close();
			Debug.log_cjh("CPU_INFO: " + cpuInfo);
			// Lowercasing makes the match case-insensitive, and either substring anywhere in the
			// text counts.
			String tmp = cpuInfo.toLowerCase();
			if (tmp.contains("intel") || tmp.contains("amd")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static int isFramebufferOne() {
		return fbo_one ? 1 : 0;
	}

	public static boolean isKeepMovie() {

		String model = android.os.Build.MODEL;

		// Matches if the model string contains any listed entry, or, whatever the model, if
		// SDK_INT is 10 or lower.
		return model.contains("SHW-M110") || model.contains("SHW-M130")
				|| model.contains("SHW-M180") || model.contains("LG-SU760")
				|| model.contains("SHW-M190S") || Build.VERSION.SDK_INT <= 10;
	}

	public static void setAppVersion(String version) {
		Debug.log("DeviceInfo.setAppVersion(%s)", version);
		app_version = version;
	}

	public static void setDeviceId(String value) {
		// A null value is rejected and the earlier id stays in place.
		if (value == null) {
			Debug.err("deviceIdがnullです");
			return;
		}
		Debug.log("> > deviceId:[%s]", value);
		deviceId = value;
	}

	public static void setVariousSwitchFromRenderer(String renderer) {
		// renderer must be non-null, since equals is called on it. Two names must match exactly;
		// the third entry is a prefix match.
		boolean replaceTexture = renderer.equals("Adreno 200")
				|| renderer.equals("Adreno") || renderer.startsWith("PowerVR");
		if (replaceTexture) {
			Debug.log("<>スケーリング処理します: renderer:[%s]", renderer);
		} else {
			Debug.log("<>スケーリング処理しません: renderer:[%s]", renderer);
		}
		DeviceInfo.replacing = replaceTexture;

		Debug.log("<>フレームバッファを使い回します: renderer:[%s]", renderer);
		// Set to true whatever the renderer string is.
		DeviceInfo.fbo_one = true;
	}

	public static void showDeviceInfo() {
		Debug.log("BOARD:" + android.os.Build.BOARD);
		Debug.log("BOOTLOADER:" + android.os.Build.BOOTLOADER);
		Debug.log("BRAND:" + android.os.Build.BRAND);
		Debug.log("CPU_ABI:" + android.os.Build.CPU_ABI);
		Debug.log("CPU_ABI2:" + android.os.Build.CPU_ABI2);
		Debug.log("DEVICE:" + android.os.Build.DEVICE);
		Debug.log("DISPLAY:" + android.os.Build.DISPLAY);
		Debug.log("FINGERPRINT:" + android.os.Build.FINGERPRINT);
		Debug.log("HARDWARE:" + android.os.Build.HARDWARE);
		Debug.log("HOST:" + android.os.Build.HOST);
		Debug.log("ID:" + android.os.Build.ID);
		Debug.log("MANUFACTURER:" + android.os.Build.MANUFACTURER);
		Debug.log("MODEL:" + android.os.Build.MODEL);
		Debug.log("PRODUCT:" + android.os.Build.PRODUCT);
		Debug.log("RADIO:" + android.os.Build.RADIO);
		Debug.log("TAGS:" + android.os.Build.TAGS);
		Debug.log("TIME:" + android.os.Build.TIME);
		Debug.log("TYPE:" + android.os.Build.TYPE);
		Debug.log("UNKNOWN:" + android.os.Build.UNKNOWN);
		Debug.log("USER:" + android.os.Build.USER);
		Debug.log("VERSION.CODENAME:" + android.os.Build.VERSION.CODENAME);
		Debug.log("VERSION.INCREMENTAL:"
				+ android.os.Build.VERSION.INCREMENTAL);
		Debug.log("VERSION.RELEASE:" + android.os.Build.VERSION.RELEASE);
		Debug.log("VERSION.SDK:" + android.os.Build.VERSION.SDK);
		Debug.log("VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);
	}
}
