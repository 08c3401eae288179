package com.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's files under the external root directory ("save/..." paths, packs, logs).
 */
public class FileUtils {
	/** True while FileDeleteTask runs. */
	static volatile boolean asyncRemoveFlag = false;

	static native void nativeOnFileRemove(boolean success);

	public static boolean isAsyncRemoveFile() {
		return asyncRemoveFlag;
	}

	/** Removes the folder and the files in it on a worker thread; the engine hears the result. */
	public static void asyncRemoveFile(String path) {
		new Thread(new FileDeleteTask(getFile(path))).start();
	}

	/** The file under the root directory; its folder is made if missing. */
	public static File getFile(String path) {
		File file = new File(RooneyJActivity.getRootDirNameString(), path);
		file.getParentFile().mkdirs();
		return file;
	}

	public static byte[] eat(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** A pack already on the storage under "pack/", or null. */
	public static byte[] getSDPackFile(String url) {
		File file = getFile("pack/" + packName(url));
		return file.isFile() ? JResourceLoader.loadFile(file) : null;
	}

	/** A pack shipped in the assets under "pack/", or null. */
	public static byte[] getAssetPackFile(String url) {
		return AssetLoader.loadBytes("pack/" + packName(url));
	}

	private static String packName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Appends the message to debug_log.txt for later reading. */
	public static void debugSaveLog(String message) {
		try {
			FileOutputStream out = new FileOutputStream(getFile("debug_log.txt"), true);
			out.write((message + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Debug.err("debugSaveLog: %s", e.toString());
		}
	}
}
