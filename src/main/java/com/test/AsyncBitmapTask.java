package com.test;

import android.graphics.Bitmap;

/**
 * A bitmap to decode off the GL thread and hand to the engine as a texture.
 */
public class AsyncBitmapTask {
	public String path;
	public int imageId;
	public float scale = 1.0f;
	public boolean horo;
	public int sender;
	public Bitmap bitmap;
	public volatile boolean running;
	public volatile boolean isDecodeError;
}
