/*
 * Posts data to a url on a worker thread and queues the reply as a type-2 Task keyed by the send
 * id, then calls AsyncTaskRunner.endConnect.
 */
package com.test;

final class PostRequestTask
        implements Runnable {

    PostRequestTask(String url, String data, int sendId) {
        this.url = url;
        this.postData = data;
        this.resultId = sendId;
    }

    @Override
	public final void run() {
        final byte[] bytes = HttpUtil.connectPost(this.url, this.postData);

        if (bytes != null) {
            // 終了
            Debug.log("connectPost:FINISHED(data.length:%d) url:[%s]",   bytes.length, this.url);
        }
        boolean failed = bytes == null;
        byte[] outBytes;
        if (failed) {
            // エラーコード扱い
            Debug.log("connectPost:ERROR: url:[%s]", this.url);
            // On failure a one-byte array stands in for null, and the Task's last argument becomes
            // 1.
            outBytes = new byte[1];
        } else {
          outBytes = bytes;
        }
        Task task = new Task(
                2, this.url, outBytes, this.resultId,
                failed ?
                        1
                        : 0);
        AsyncTaskRunner.taskQueue.add(task);

        // Runs after the Task is queued, whether the post succeeded or failed.
        AsyncTaskRunner.endConnect();
    }

    private final String url;

    private final String postData;

    private final int resultId;
}
