/*
 * Shows short text notices from any calling thread by moving the work onto the main looper and
 * reusing one shared Toast. All four public methods lead into two workers that each start a new
 * thread, which only posts a task to the main-thread handler. That task runs under synObj: it
 * either updates the shared toast with new text and duration or creates it on first use, and then
 * shows it.
 */
package com.nornetia.gameplus.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Bound to the main looper, so toast work always runs on the UI thread, whatever thread called
	 * showMessage.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Created by the first message and kept for every later one, so a new message replaces the
	 * text on screen instead of stacking another toast; it keeps the context of the first caller.
	 */
	static Toast toast = null;
	static Object synObj = new Object();
	
	public static void showMessage(final Context context, final int resId) {
		showMessage(context, resId, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context context, final int resId, final int showTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(resId);
								toast.setDuration(showTime);
							} else {
								toast = Toast.makeText(context, resId, showTime);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	
	public static void showMessage(final Context context, final String message) {
		showMessage(context, message, Toast.LENGTH_SHORT);
	}
	public static void showMessage(final Context context, final String message, final int showTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.setText(message);
								toast.setDuration(showTime);
							} else {
								toast = Toast.makeText(context, message, showTime);
							}
							toast.show();
						}
					}
				});
			}
		}).start();
	}
	
}
