package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's assets ("bundle/..." paths).
 */
public class AssetLoader {
	public static Bitmap loadImage(String path) {
		byte[] data = loadBytes(path);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The asset's bytes, or null if it can't be read. */
	public static byte[] loadBytes(String path) {
		try {
			InputStream in = RooneyJActivity.getAppContext().getAssets().open(path);
			try {
				return FileUtils.eat(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Debug.err("アセットが開けません:[%s]", path);
			return null;
		}
	}
}
