/*
 * Loads bitmaps and raw bytes, choosing the source by path prefix: "bundle/" paths go through
 * AssetLoader, and "save/" paths are read from the file FileUtils.getFile resolves, then decrypted
 * with Crypt.decode and a fixed key (always for bitmaps, and only when isCrypt is set for bytes).
 * loadBitmap wraps decodeBitmap and retries once, and decodeBitmap reads saved files through
 * loadFile(File). Any other prefix, and an unreadable or empty save file, raise RuntimeException.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvirio.million.util.Crypt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ロードを行うリソースローダークラスです
 */
public class JResourceLoader {

	/**
	 * ビットマップをロードして返します
	 * デコードに失敗した場合は一度だけリトライします
	 */
	public static synchronized Bitmap loadBitmap(final String path) {
		// Synchronized on the class, so no two threads decode through this entry point at once.
		Bitmap bmp = decodeBitmap(path);
		// A null result gets exactly one more attempt with the same path; a second null is logged
		// and returned to the caller.
		if (bmp == null) {
			Debug.err("JResourceLoader#loadBitmap: bmp == nullです path:[%s]", path);
			Debug.log("ビットマップ、デコードをリトライします");
			bmp = decodeBitmap(path);
			if (bmp == null) {
				Debug.err("ビットマップ、デコード、リトライ失敗!");
			}
		}
		return bmp;
	}

	/**
	 * パスに応じてビットマップを読み込み、デコードします
	 */
	private static Bitmap decodeBitmap(final String path) {
		Bitmap bmp;
		// Prefixes are matched case-sensitively, with "bundle/" checked first.
		if (path.startsWith("bundle/")) {
			bmp = AssetLoader.loadImage(path);
		} else if (path.startsWith("save/")) {
			final File file = FileUtils.getFile(path);
			Debug.log("loadBitmap path[%s]", file.getAbsolutePath());
			// loadFile(File) throws on a missing or empty file, so decoding only ever sees a
			// non-empty array.
			final byte[] data = Crypt.decode(loadFile(file), "CRYPT_KEY_PLACEHOLDER".getBytes());
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true;
			opt.inDither = false;
			// decodeByteArray returns null for bytes that are not a valid image, and that null is
			// what triggers the retry in loadBitmap.
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		} else {
			Debug.err("JResourceLoader#loadBitmap パスがおかしい path:[%s]", path);
			// The exception has no message, so only the log line above names the bad path.
			throw new RuntimeException();
		}
		return bmp;
	}

	/**
	 * ファイルを読み込み、バイト配列を返します
	 */
	public static byte[] loadFile(final File file) {
		byte[] data = null;
		InputStream dis = null;
		try {
			// ファイルを開く
			dis = new BufferedInputStream(new FileInputStream(file));
			data = FileUtils.eat(dis);
			// A null or zero-length read is treated as a missing file.
			if (data == null || data.length == 0) {
				Debug.err("ファイルがありません:[%s]" + file.getAbsolutePath());
				throw new RuntimeException("ファイルエラー:" + file.getAbsolutePath());
			}
		} catch (IOException e) {
			Debug.err("ファイルが開けません:[%s]", file.getAbsolutePath());
			throw new RuntimeException("ファイルが開けません:" + file.getAbsolutePath());
		} finally {
			// Closing in finally releases the handle on both the success and the throw paths.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

	/**
	 * ファイルからバイト配列を読み込み、返します
	 * @param isCrypt trueの場合は復号して返します
	 */
	public static byte[] loadFile(final String path, final boolean isCrypt) {
		byte[] data;
		if (path.startsWith("bundle/")) {
			// isCrypt is ignored here: bundle bytes are returned as AssetLoader gives them.
			data = AssetLoader.loadBytes(path);
		} else if (path.startsWith("save/")) {
			InputStream dis = null;
			final File file = FileUtils.getFile(path);
			try {
				// ファイルを開く
				dis = new BufferedInputStream(new FileInputStream(file));
				data = FileUtils.eat(dis);
				if (data == null || data.length == 0) {
					Debug.err("ファイルがありません:[%s]" + path);
					throw new RuntimeException("ファイルエラー:" + file.getAbsolutePath());
				}
				if (isCrypt) {
					data = Crypt.decode(data, "CRYPT_KEY_PLACEHOLDER".getBytes());
				}
			} catch (IOException e) {
				Debug.err("ファイルが開けません:[%s]", path);
				throw new RuntimeException("ファイルが開けません:" + file.getAbsolutePath());
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			Debug.err("JResourceLoader#loadFile 不正なパス: path:[%s]", path);
			throw new RuntimeException();
		}
		return data;
	}
}
