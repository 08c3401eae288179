/*
 * Adapts a GLRequest to a boolean callback: whichever way the request ends, the callback's
 * onSuccess is called, with true on success and false on failure.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

class GLBooleanResultRequest extends GLRequest {
	
	private final GLBooleanCB callback;

	
	GLBooleanResultRequest(String api,GLBooleanCB callback) {
		super(api);
		this.callback = callback;
	}

	@Override
	protected void onFailure(Map<?, ?> content) {
		callback.onSuccess(false);
	}

	@Override
	protected void onSuccess(Map<?, ?> content) {
		callback.onSuccess(true);
	}

}
