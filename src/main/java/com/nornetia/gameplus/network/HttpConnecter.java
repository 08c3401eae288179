/*
 * Sends GET, url-encoded POST and multipart POST requests through a new ContentEncodingHttpClient
 * per call. Connecting and reading each time out after 20 s. The body comes back as UTF-8 text
 * trimmed of surrounding whitespace. A non-2xx status or a missing entity gives null, while
 * network errors propagate as IOException, so callers must handle both.
 */
package com.nornetia.gameplus.network;

import com.nornetia.gameplus.network.http.ContentEncodingHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/** The SDK's HTTP calls: the answer's body, trimmed, or null when the status is not 2xx. */
public class HttpConnecter {
	private static final int TIMEOUT_MILLIS = 20000;

	public static String get(String uri) throws IOException {
		return execute(new HttpGet(uri));
	}

	public static String post(String uri, List<NameValuePair> formparams) throws IOException {
		HttpPost post = new HttpPost(uri);
		// With null formparams the POST goes out with no body.
		if (formparams != null) {
			post.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
		}
		return execute(post);
	}

	/** A multipart/form-data post of the form parameters and the files. */
	public static String post(String uri, List<NameValuePair> formparams, List<File> attachments)
			throws IOException {
		// A random UUID as the boundary keeps it from matching form values or file bytes. part
		// writes "--boundary", the disposition and the content type, then a blank line before the
		// content.
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (formparams != null) {
			for (NameValuePair pair : formparams) {
				part(body, boundary, "name=\"" + pair.getName() + "\"", "text/plain; charset=UTF-8");
				// Each value must be non-null, since getBytes is called on it directly.
				body.write(pair.getValue().getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		// attachments must be non-null. Each file goes under the field name "file" and is read
		// whole into memory, so the full request is held in one byte array.
		for (File file : attachments) {
			part(body, boundary, "name=\"file\"; filename=\"" + file.getName() + "\"", "application/octet-stream");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter is the boundary followed by "--", as in "--<uuid>--".
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpPost post = new HttpPost(uri);
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		return execute(post);
	}

	private static void part(ByteArrayOutputStream body, String boundary, String disposition, String type)
			throws IOException {
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition
				+ "\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
	}

	private static String execute(HttpUriRequest request) throws IOException {
		ContentEncodingHttpClient client = new ContentEncodingHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MILLIS);
		try {
			HttpResponse response = client.execute(request);
			// Any 2xx passes the status test, but a response without an entity still returns null.
			if (response.getStatusLine().getStatusCode() / 100 != 2 || response.getEntity() == null) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
		} finally {
			// The client belongs to this call alone, so shutting it down here releases the
			// connection even when execute or the body read throws.
			client.getConnectionManager().shutdown();
		}
	}
}
