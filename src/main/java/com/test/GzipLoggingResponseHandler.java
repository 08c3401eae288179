/*
 * Turns an Apache HttpClient response into its body bytes. A 200 reply is read whole, and it is
 * gunzipped first when HttpUtil.isGzipResponse reports gzip. Any other status is logged and yields
 * null. handleResponse just delegates to the static readResponseBody, so the handler holds no
 * state and one instance can serve many requests. Apart from an extra log line before expanding,
 * it matches GzipResponseHandler.
 */
package com.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

final class GzipLoggingResponseHandler implements ResponseHandler<byte[]> {
    private static byte[] readResponseBody(HttpResponse response)
            throws ClientProtocolException, IOException {

        // Stays null for every status other than 200, so callers must read null as failure.
        byte[] extracResponseBody = null;

        switch (response.getStatusLine().getStatusCode()) {
        case HttpStatus.SC_OK:

            Debug.detail("HttpStatus.SC_OK");

            if (HttpUtil.isGzipResponse(response)) {
                InputStream in = null;

                Debug.log(">gzip expand>");

                try {
                    // 解凍
                    in = new GZIPInputStream(response.getEntity().getContent());
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final byte[] buf = new byte[1024];
                    int n = 0;
                    // Copies the decompressed stream in 1 KB chunks until read returns -1; a
                    // 3000-byte body takes reads of 1024, 1024 and 952 bytes.
                    while ((n = in.read(buf, 0, buf.length)) != -1) {
                        out.write(buf, 0, n);
                    }

                    extracResponseBody = out.toByteArray();

                } finally {
                    // Closing the gzip stream also closes the entity content under it, and the
                    // finally does this even when decompression throws.
                    if (in != null) {
                        in.close();
                    }
                }

            } else {
                // 非圧縮通信
                extracResponseBody = EntityUtils.toByteArray(response.getEntity());
            }

            break;

        // Timeout and 404 get their own log messages but, like the default branch, leave the
        // result null.
        case HttpStatus.SC_REQUEST_TIMEOUT:
            Debug.err("HttpStatus.SC_REQUEST_TIMEOUT");
            // timeout
            break;

        case HttpStatus.SC_NOT_FOUND:
            Debug.err("HttpStatus.SC_NOT_FOUND");
            // 404
            break;

        default:
            Debug.err("response.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
            // エラー
            break;
        }
        return extracResponseBody;
    }

    @Override
	public final byte[] handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {
        return readResponseBody(response);
    }
}
