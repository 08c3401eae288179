package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A full-size image fetched as pack download 10001 and made into a texture on the GL thread.
 */
public class FullImageDownloader {
	static Texture texture;
	static boolean success;

	/** The downloaded bytes, from GLRenderer. */
	static void LoadTexture(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			Debug.err("FullImageDownloader: デコードに失敗しました");
			texture = null;
			success = false;
			return;
		}
		new TextureLoadTask(bitmap).run();
	}

	static void loaded() {
		Debug.log("FullImageDownloader: success:%s", String.valueOf(success));
	}

}
