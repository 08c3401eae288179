/*
 * Builds a texture from the bitmap at scale 1.0 into FullImageDownloader.texture and sets success
 * to whether it is non-null.
 */
package com.test;

import android.graphics.Bitmap;

final class TextureLoadTask
        implements Runnable {

    TextureLoadTask(Bitmap bitmap) {
        super();
        this.bitmap = bitmap;
    }

    @Override
	public final void run() {
        FullImageDownloader.texture = TextureLoader.loadTexture(this.bitmap, 1.0f);
        if (FullImageDownloader.texture != null) {
            FullImageDownloader.success = true;
        } else {
            FullImageDownloader.success = false;
        }
        // loaded is called in both outcomes, after texture and success are set.
        FullImageDownloader.loaded();
    }

    private final Bitmap bitmap;
}
