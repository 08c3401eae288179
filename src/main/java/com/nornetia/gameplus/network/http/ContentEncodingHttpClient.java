/*
 * Extends the default Apache HTTP client so that responses come back decoded. It adds the
 * library's Accept-Encoding request interceptor and its content-decoding response interceptor to
 * the processor the base class builds. The shorter constructors pass a null connection manager
 * down to the two-argument one.
 */
package com.nornetia.gameplus.network.http;

import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;

public class ContentEncodingHttpClient extends DefaultHttpClient {

	public ContentEncodingHttpClient() {
		this(null);
	}

	public ContentEncodingHttpClient(HttpParams params) {
		this(null, params);
	}

	public ContentEncodingHttpClient(ClientConnectionManager conman,
			HttpParams params) {
		super(conman, params);
	}

	@Override
	protected BasicHttpProcessor createHttpProcessor() {
		// Taking the base processor first keeps every standard interceptor and only appends the
		// two extra ones after them.
		BasicHttpProcessor processor = super.createHttpProcessor();
		processor.addRequestInterceptor(new RequestAcceptEncoding());
		processor.addResponseInterceptor(new ResponseContentEncoding());
		return processor;
	}
}
