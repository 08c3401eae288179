package com.nornetia.gameplus.api.callback;

/** A yes/no answer from the server. */
public interface GLBooleanCB {
	void onSuccess(boolean result);
}
