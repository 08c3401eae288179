/*
 * Turns an HTTP response into its body bytes for an Apache HttpClient call. Only a 200 status
 * yields bytes, read in 1024-byte chunks until the end of the stream. 404, 408 and every other
 * status are logged and yield null.
 */
package com.test.enter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

final class ByteArrayResponseHandler implements ResponseHandler<byte[]> {
    ByteArrayResponseHandler(HttpPostUtil util) {
        this.util = util;
    }

    /**
     * Returns null for any non-200 status, so callers must check. The SC_OK case never falls
     * through to SC_NOT_FOUND, since the read loop leaves only by returning or throwing.
     */
    private static byte[] readResponseBody(HttpResponse response) throws ClientProtocolException, IOException {
        byte[] responseBody = null;
        switch (response.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK:
                DebugLog.logError("HttpStatus.SC_OK");
                InputStream is = null;
                try {
                    is = response.getEntity().getContent();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[BUF_LEN];
                    // Example: a 2500-byte body takes reads of 1024, 1024 and 452 bytes, then -1
                    // ends the loop with all 2500 bytes copied out.
                    while (true) {
                        int len = is.read(buf, 0, BUF_LEN);
                        if (len == -1) {
                            responseBody = bos.toByteArray();
                            return responseBody;
                        }
                        bos.write(buf, 0, len);
                    }
                } finally {
                    // The content stream is closed even when a read throws; the null check covers
                    // a failure before is is assigned.
                    if (is != null) {
                        is.close();
                    }
                }
            case HttpStatus.SC_NOT_FOUND:
                DebugLog.logError("HttpStatus.SC_NOT_FOUND");
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
                DebugLog.logError("HttpStatus.SC_REQUEST_TIMEOUT");
                break;
            default:
                DebugLog.logError("response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
                break;
        }
        return responseBody;
    }

    @Override
    public final byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        return readResponseBody(response);
    }

    final HttpPostUtil util;
    private static final int BUF_LEN = 1024;
}
