/*
 * Draws the window's decor view into an RGB_565 bitmap and writes it as a JPEG at quality 90. A
 * failed write deletes the file, and the bitmap is recycled on every path.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what the activity's window shows as a JPEG file. */
public class ScreenShot {
	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		// A view not yet laid out has size 0, which createBitmap rejects, so 1 is the floor.
		int width = Math.max(view.getWidth(), 1);
		int height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			file.delete();
		} finally {
			bitmap.recycle();
		}
	}
}
