package com.nornetia.gameplus.api.callback;

/** Result of GamePlus.initPushId. */
public interface GLPushIdUpdateCB {
	/** A new push id was made and stored. */
	void onHasUpdate(String pushId);

	/** The stored push id stays. */
	void onNoUpdate(String pushId);

	void onError(String message);
}
