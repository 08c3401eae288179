/*
 * Vibrates the device only when the stored "isNeedVibrate" preference allows it, and lets callers
 * switch that preference. Each vibrate call rereads the preference through getIsNeedVibrate, so
 * the static field only mirrors the last value read or written.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {
	public static boolean isNeedVibrate = true;

	/**
	 * 震动
	 * @param context
	 * @param milliseconds 震动时间(毫秒)
	 */
	public  static void Vibrate(Context context, long milliseconds) {

		if(getIsNeedVibrate(context))
		{
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(milliseconds);
		}

	}
	/**
	 * 震动
	 * @param context
	 * @param pattern   自定义震动模式  。如{1000,2000,1000,3000}
	 * @param isRepeat  是否反复震动，如果是true，反复震动，如果是false，只震动一次
	 */
	public static void Vibrate(Context context, long[] pattern,boolean isRepeat) {

		if(getIsNeedVibrate(context))
		{
			Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Repeat index 1 loops the pattern from its second entry after the first pass, and -1
			// plays it once; the entries alternate off and on, so {1000,2000,1000,3000} waits
			// 1000, vibrates 2000, waits 1000, vibrates 3000, then repeats from the 2000
			// vibration.
			vib.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	public static boolean getIsNeedVibrate(Context context)
	{
		// A missing key defaults to true, so vibration stays on until setIsNeedVibrate turns it
		// off.
		VibrateUtil.isNeedVibrate = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isNeedVibrate",true);
		return VibrateUtil.isNeedVibrate;
	}

	public static void setIsNeedVibrate(Context context,boolean _isNeedVibrate)
	{
		VibrateUtil.isNeedVibrate = _isNeedVibrate;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isNeedVibrate",VibrateUtil.isNeedVibrate);
		// commit writes synchronously, so the value is saved when this method returns.
		editor.commit();
	}


}
