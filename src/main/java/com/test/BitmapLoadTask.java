/*
 * Decodes the bitmap at the source AsyncBitmapTask's path on a worker thread. On success it queues
 * a fresh AsyncBitmapTask onto AsyncTaskRunner.bitmapTaskQueue, carrying the bitmap plus the
 * source's id, path, scale, horo and sender. On failure it only flags the source with
 * isDecodeError.
 */
package com.test;

import android.graphics.Bitmap;

final class BitmapLoadTask
        implements Runnable {

    BitmapLoadTask(AsyncBitmapTask asyncBitmapTask) {
        this.source = asyncBitmapTask;
    }

    @Override
	public final void run() {
        final AsyncBitmapTask task = new AsyncBitmapTask();
        final Bitmap bmp = JResourceLoader.loadBitmap(this.source.path);
        if (bmp == null) {
            // Bitmap デコード失敗
            Debug.err("デコードに失敗しました: [%s]", this.source.path);
            this.source.isDecodeError = true;
        } else {
            Debug.log("ビットマップ読み込みました: [%s]", this.source.path);
            task.bitmap = bmp;
            task.imageId = this.source.imageId;
            task.path = this.source.path;
            task.scale = this.source.scale;
            task.horo = this.source.horo;
            task.sender = this.source.sender;
            AsyncTaskRunner.bitmapTaskQueue.add(task);
        }
    }

    private final AsyncBitmapTask source;
}
