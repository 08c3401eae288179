/*
 * A Runnable that performs one HTTP GET or POST through HttpConnecter, parses a JSON-object reply
 * into a Map and reports through onSuccess or onFailure, which subclasses override. Success
 * requires the map's "code" entry to equal the string "1". Every other outcome calls onFailure,
 * passing the map when one was parsed and null otherwise.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class GLRequest implements Runnable {

	public static final String GET = "get";
	public static final String POST = "post";
	private String method = GET;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	private List<File> attachments = new ArrayList<File>();
	private String uri;

	public GLRequest(String uri) {
		this(uri, GET, null);
	}
	
	public GLRequest(String uri,String method,ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method=method;
		this.formparams = formparams;
	}

	public GLRequest(String uri,String method,ArrayList<NameValuePair> formparams,ArrayList<File> attachments) {
		this.uri = uri;
		this.method=method;
		this.formparams = formparams;
		this.attachments = attachments;
	}

	protected void onSuccess(Map<?, ?> response) {
	}

	protected void onFailure(Map<?, ?> response) {
	}

	@Override
	public void run() {
		String result = null;
		try {
			if(method.equals(GET)){
				result = HttpConnecter.get(uri);
			}else if(method.equals(POST)){
				// With no attachments the plain form post is used; the list is non-empty only when
				// the four-argument constructor supplied files.
				if (attachments.size() == 0) {
					result = HttpConnecter.post(uri, formparams);
				} else {
					result = HttpConnecter.post(uri, formparams, attachments);
				}
			}
			
			if (result == null) {
				LogDebugger.exception("response data is null.");
				onFailure(null);
			} else {
				// This is only a check of the first and last characters: "{...}" passes, but a
				// top-level array "[...]" or a reply with leading whitespace goes to the non-JSON
				// branch.
				if (result.startsWith("{") && result.endsWith("}")) {
					Map<?, ?> map = JsonUtils.bindDataToModel(result);
					// A failed parse yields null, so this is effectively onFailure(null).
					if (map == null) {
						onFailure(map);
					} else {
						// The value must be the string "1"; a non-string value such as Integer 1
						// fails this test.
						if ("1".equals(map.get("code"))) {
							onSuccess(map);
						} else {
							// Server-side errors still pass the parsed map, so the handler can
							// read its fields.
							onFailure(map);
						}
					}
				} else {
					LogDebugger.exception("response data is not json format.");
					onFailure(null);
				}
			}

		} catch (IOException e) {
			LogDebugger.exception(e.getMessage(), e);
			onFailure(null);
		}
	}

}
