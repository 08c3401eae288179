package com.test;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the engine's requests and bitmap decodes on worker threads. One POST runs at a time: the
 * others wait as RequestConnectTasks until GLRenderer starts the next. Finished work waits in the
 * done queues until GLRenderer hands it to the engine.
 */
public class AsyncTaskRunner {
	/** Finished requests. */
	static final List<Task> taskQueue = Collections.synchronizedList(new LinkedList<Task>());
	/** Decoded bitmaps. */
	static final List<AsyncBitmapTask> bitmapTaskQueue = Collections.synchronizedList(new LinkedList<AsyncBitmapTask>());
	/** Bitmaps the engine asked for, in order. */
	private static final List<AsyncBitmapTask> bitmapTaskList = Collections.synchronizedList(new LinkedList<AsyncBitmapTask>());
	/** POSTs waiting for the running one. */
	private static final List<RequestConnectTask> requestConnectTasks = Collections.synchronizedList(new LinkedList<RequestConnectTask>());
	private static volatile boolean connecting = false;

	public static synchronized void connectPost(String url, String param, int sender) {
		if (connecting) {
			requestConnectTasks.add(new RequestConnectTask(url, param, sender));
			return;
		}
		connecting = true;
		new Thread(new PostRequestTask(url, param, sender)).start();
	}

	/** The running POST has put its Task in the queue. */
	static void endConnect() {
		connecting = false;
	}

	public static boolean isConnecting() {
		return connecting;
	}

	public static boolean existsRequestConnectTask() {
		return !requestConnectTasks.isEmpty();
	}

	public static int getNextConnectPostSender() {
		return requestConnectTasks.get(0).sender;
	}

	public static void nextConnectPost() {
		RequestConnectTask next = requestConnectTasks.remove(0);
		connectPost(next.url, next.param, next.sender);
	}

	public static List<Task> getDoneConnectTaskList() {
		return taskQueue;
	}

	/** GET of a pack (mode 10000 looks on the storage and in the assets first). */
	public static void connectGet(String url, int mode) {
		new Thread(new PackDownloadTask(mode, url)).start();
	}

	public static void loadBitmapAsync(String path, int imageId, float scale, boolean horo, int sender) {
		AsyncBitmapTask task = new AsyncBitmapTask();
		task.path = path;
		task.imageId = imageId;
		task.scale = scale;
		task.horo = horo;
		task.sender = sender;
		bitmapTaskList.add(task);
	}

	public static List<AsyncBitmapTask> getBitmapTaskList() {
		return bitmapTaskList;
	}

	public static List<AsyncBitmapTask> getDoneBitmapTaskList() {
		return bitmapTaskQueue;
	}

	public static void startLoadBitmapAsync(AsyncBitmapTask task) {
		new Thread(new BitmapLoadTask(task)).start();
	}
}
