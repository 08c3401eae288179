/*
 * A Runnable that performs one HTTP GET or POST through HttpConnecter and hands the raw response
 * text to onSuccess or onFailure, which subclasses override because both do nothing here. The
 * method string selects the branch, and POST sends attachments only when the list is non-empty.
 */
package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GLHttpRequest implements Runnable {

	public static final String GET = "get";
	public static final String POST = "post";
	private String method = GET;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	private List<File> attachments = new ArrayList<File>();
	private String uri;

	public GLHttpRequest(String uri) {
		// The single-uri form is a GET with null form parameters, which the GET branch never
		// reads.
		this(uri, GET, null);
	}
	
	public GLHttpRequest(String uri,String method,ArrayList<NameValuePair> formparams) {
		this.uri = uri;
		this.method=method;
		this.formparams = formparams;
	}

	public GLHttpRequest(String uri,String method,ArrayList<NameValuePair> formparams,ArrayList<File> attachments) {
		this.uri = uri;
		this.method=method;
		this.formparams = formparams;
		this.attachments = attachments;
	}

	protected void onSuccess(String response) {
	}

	protected void onFailure(String response) {
	}

	@Override
	public void run() {
		String result = null;
		try {
			// A method other than GET or POST leaves result null, so it ends in onFailure(null).
			if(method.equals(GET)){
				result = HttpConnecter.get(uri);
			}else if(method.equals(POST)){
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
				onSuccess(result);
			}

		} catch (IOException e) {
			LogDebugger.exception(e.getMessage(), e);
			// An IOException is logged and reported as onFailure(null), the same as an empty
			// response.
			onFailure(null);
		}
	}

}
