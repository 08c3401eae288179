/*
 * Writes a byte array to the file that FileUtils.getFile resolves from a path, and reports success
 * as a boolean instead of throwing. Each failure is logged through Debug and recorded with
 * FileUtils.debugSaveLog.
 */
package com.test;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * リソースの書き込みを行います
 */
public class JResourceWriter {

	/**
	 * ファイルにバイト配列を保存し、<br>
	 * 保存できたらtrue、失敗したらfalseを返します
	 */
	public static boolean saveFile(final byte[] data, final String path) {
		final File file = FileUtils.getFile(path);
		boolean ret = true;
		OutputStream os = null;
		try {
			// ファイルを開く
			os = new BufferedOutputStream(new FileOutputStream(file));
			os.write(data);
		} catch (IOException e) {
			Debug.err("ファイルが開けません:[%s]", file.getAbsolutePath());
			FileUtils.debugSaveLog(path + "\nファイルが開けません\n" + e.toString());
			ret = false;
		} catch (Exception e) {
			Debug.err("Exception [%s]", file.getAbsolutePath());
			FileUtils.debugSaveLog(path + "\n" + e.toString());
			ret = false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// A failed close may leave buffered bytes unwritten, so it also makes the
					// result false.
					ret = false;
				}
			}
		}
		if (!ret) {
			Debug.err("保存できませんでした:[%s]", file.getAbsolutePath());
		}
		return ret;
	}
}
