package com.nornetia.gameplus.api.impl.network;

/** A failed request: no answer, or an HTTP status other than 2xx (statusCode 0 when none came). */
public class GLException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public GLException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
