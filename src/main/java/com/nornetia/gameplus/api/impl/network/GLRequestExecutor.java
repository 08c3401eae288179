package com.nornetia.gameplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's requests off the main thread. */
public class GLRequestExecutor {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public static void doAsync(Runnable request) {
		EXECUTOR.execute(request);
	}
}
