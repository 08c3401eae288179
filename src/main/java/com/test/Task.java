package com.test;

/**
 * A finished request: its result goes to the engine from GLRenderer.
 */
public class Task {
	/** 1 = GET (pack download), 2 = POST */
	public final int type;
	public final String url;
	public final byte[] data;
	public final int sender;
	/** 0 = done, 1 = failed */
	public final int error;

	public Task(int type, String url, byte[] data, int sender, int error) {
		this.type = type;
		this.url = url;
		this.data = data;
		this.sender = sender;
		this.error = error;
	}
}
