package com.nornetia.gameplus.network.http;

import org.apache.http.annotation.ThreadSafe;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;

@ThreadSafe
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
		BasicHttpProcessor processor = super.createHttpProcessor();
		processor.addRequestInterceptor(new RequestAcceptEncoding());
		processor.addResponseInterceptor(new ResponseContentEncoding());
		return processor;
	}
}
