/*
 * Fetches a pack by url on a worker thread and posts the bytes as a type-1 Task on
 * AsyncTaskRunner.taskQueue, with the mode as id and a failure flag. Only mode 10000 tries the
 * SD-card copy and then the assets before falling back to the network.
 */
package com.test;

final class PackDownloadTask
        implements Runnable {
    PackDownloadTask(int mode, String url) {
        this.mode = mode;
        this.url = url;
    }

    @Override
	public final void run() {

        // Network errors raise a dialog except in modes 10000, 10001 and
        // HttpUtil.CONNECT_TASK_BILLING.
        boolean outputErrorDialog = mode != 10000;

        if (mode == 10001) {
            outputErrorDialog = false;
        }

        if (mode == HttpUtil.CONNECT_TASK_BILLING) {
            outputErrorDialog = false;
        }
        Debug.log_cjh("pack download url - " + url);
        byte[] bytes = null;
        if (mode == 10000) {
            bytes = FileUtils.getSDPackFile(url);
            if (bytes == null) {
                Debug.log_cjh("pack file get assets !!!!!!!!!!!!!!!");
                bytes = FileUtils.getAssetPackFile(url);
            }
        }
        if (bytes == null) {
            Debug.log_cjh("pack file get web server!!!!!");
            bytes = HttpUtil.connectGet(url, outputErrorDialog);
        }

        if (bytes != null) {
            // 終了
            Debug.log("connectGet:CONNECT_GET FINISHED: %s", url);
        }
        boolean failed = bytes == null;

        if (failed) {
            // エラーコード扱い
            Debug.log("connectGet:CONNECT_GET ERROR: %s", url);
            // A failed fetch still queues a Task, holding a one-byte array instead of null and
            // with its last argument 1 rather than 0.
            bytes = new byte[1];
        }
        AsyncTaskRunner.taskQueue.add(new Task(
                1, this.url, bytes, this.mode,
                failed ?
                        1
                        : 0));
    }

    private final int mode;

    private final String url;
}
