package com.test;

import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;

/**
 * Hands the push id to the engine as its device token.
 */
final class PushIdCallback implements GLPushIdUpdateCB {
	@Override
	public void onHasUpdate(String pushId) {
		RooneyJActivity.nativeDidRegisterForRemoteNotificationsWithDeviceToken(pushId);
	}

	@Override
	public void onNoUpdate(String pushId) {
		RooneyJActivity.nativeDidRegisterForRemoteNotificationsWithDeviceToken(pushId);
	}

	@Override
	public void onError(String message) {
		Debug.err("push id: %s", message);
	}
}
