package com.nornetia.gameplus.push;

import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.util.EnvUtil;

public class PushHelper {
	/**
	 * Opens the game's launcher screen, from the given context or the SDK's application context;
	 * false when there is neither or the game has no launcher.
	 */
	public static boolean actionOpenGame(Context context) {
		Context ctx = context != null ? context : EnvUtil.getApplicationContext();
		if (ctx == null) {
			return false;
		}
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
		return true;
	}
}
