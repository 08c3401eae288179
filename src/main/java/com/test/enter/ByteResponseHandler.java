/*
 * Reads an HTTP response body into a byte array for Apache HttpClient. handleResponse passes
 * straight to readResponse, which returns the whole body only for status 200 and returns null for
 * every other status after logging it.
 */
package com.test.enter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

final class ByteResponseHandler implements ResponseHandler<byte[]> {
	final HttpPostUtil util;

	ByteResponseHandler(HttpPostUtil util) {
		this.util = util;
	}

	private static byte[] readResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		byte[] result = null;
		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			DebugLog.logError("HttpStatus.SC_OK");
			InputStream is = null;
			try {
				is = response.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies the body in 1024-byte chunks until read returns -1 at end of stream, so
				// bodies of any length are collected.
				while ((len = is.read(buffer, 0, buffer.length)) != -1) {
					baos.write(buffer, 0, len);
				}
				result = baos.toByteArray();
			} finally {
				// Runs even when reading throws, so the entity stream is closed on both success
				// and failure.
				if (is != null)
					is.close();
			}
			break;
		case HttpStatus.SC_REQUEST_TIMEOUT:
			DebugLog.logError("HttpStatus.SC_REQUEST_TIMEOUT");
			break;
		case HttpStatus.SC_NOT_FOUND:
			DebugLog.logError("HttpStatus.SC_NOT_FOUND");
			break;
		// Any other status, such as 500, also leaves result null.
		default:
			DebugLog.logError("response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
		}
		return result;
	}

	public final byte[] handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		return readResponse(response);
	}

}
