package com.test;

import android.media.SoundPool;

/**
 * Logs each SE that the pool has finished loading.
 */
final class SoundPoolLoadListener implements SoundPool.OnLoadCompleteListener {
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Debug.log("SE loaded: id:%d status:%d", sampleId, status);
	}
}
