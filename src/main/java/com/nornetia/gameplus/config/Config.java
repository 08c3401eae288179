/*
 * Gathers the SDK identifiers, the mutable server domains and a tree of storage folders under a
 * GamePlus directory on external storage, plus a helper that broadcasts a display message. The
 * File constants are all resolved once, when the class is first loaded.
 */
package com.nornetia.gameplus.config;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

/** 配置文件 */
public class Config {

	/** 下面是游戏渠道提供的APP_ID，APP_KEY，SDK_ID */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SDK_ID = "8";

	/** 数据服务器域名 */
	public static String DOMAIN = "http://api.sdkvendor.example";

	/** 网页域名 */
	public static String WEB_DOMAIN = "http://api.sdkvendor.example";

	/** 推送服务器域名 */
	public static String PUSH_DOMAIN = "http://push.sdkvendor.example:8000";

	/** 沃商店 APP_ID */
	public static final String WOA_APP_ID = "YOUR_WOA_APP_ID";

	/** push clientid的name */
	public static final String PUSH_CLIENTID_NAME = "push_clientid";

	public static final String GAME_PLUS_ID = "GamePlus";
	/**
	 * Read once during class initialization; every folder below is built from this value, so a
	 * later change of storage directory is not seen.
	 */
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, GAME_PLUS_ID);
	public static final File FILE_APK_FILES = new File(FILE_LOCAL, "apkfiles");
	public static final File FILE_SHOT_FILES = new File(FILE_LOCAL,
			"screenshot");

	/** 推送服务 文件夹 */
	public static final File FILE_PUSH = new File(FILE_LOCAL, "pushservice");
	/**
	 * The nested path puts this folder inside FILE_PUSH, as GamePlus/pushservice/time under the
	 * storage root.
	 */
	public static final File FILE_PUSH_TIME = new File(FILE_LOCAL,
			"pushservice/time");
	public static final File FILE_PUSH_INTENT = new File(FILE_LOCAL,
			"pushservice/intent");

	public static final String DISPLAY_MESSAGE_ACTION = "com.nornetia.gameplus.push.DISPLAY_MESSAGE";
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Receivers registered for DISPLAY_MESSAGE_ACTION find the text under the EXTRA_MESSAGE
		// key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	public static String getHomeUri() {
		// WEB_DOMAIN is a mutable static, so the result follows whatever domain is set at call
		// time.
		return WEB_DOMAIN + "/index.php";
	}
}
