/*
 * Each run builds a new ContentEncodingHttpClient and shuts its connection manager down in finally
 * on every path. A 2xx status goes to onSuccess with status, headers and body. Anything else goes
 * to onFailure with a GLException.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.network.http.ContentEncodingHttpClient;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP call as a Runnable that hands the raw answer on: onSuccess for a 2xx status, onFailure
 * otherwise or when nothing came back.
 */
public abstract class BaseRequest implements Runnable {
	private final String url;
	private final String method;
	private final List<NameValuePair> params;

	public BaseRequest(String url, String method, List<NameValuePair> params) {
		this.url = url;
		this.method = method;
		this.params = params;
	}

	public abstract void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody);

	public abstract void onFailure(GLException exception);

	public abstract void onCancelled();

	@Override
	public void run() {
		ContentEncodingHttpClient client = new ContentEncodingHttpClient();
		try {
			HttpUriRequest request;
			// Only a value equal to GLRequest.POST sends a POST. Any other method, null included,
			// sends a GET and ignores params.
			if (GLRequest.POST.equals(method)) {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			} else {
				request = new HttpGet(url);
			}
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// A response without an entity still gives onSuccess an empty array, not null.
			byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
			if (status / 100 == 2) {
				onSuccess(status, response.getAllHeaders(), body);
			} else {
				// For example, a 404 arrives as GLException(404, "HTTP 404"). Exceptions below use
				// status 0.
				onFailure(new GLException(status, "HTTP " + status, null));
			}
		} catch (Exception e) {
			// This also catches exceptions thrown from onSuccess, so a failing success handler is
			// followed by onFailure. A null message becomes "null".
			onFailure(new GLException(0, String.valueOf(e.getMessage()), e));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
