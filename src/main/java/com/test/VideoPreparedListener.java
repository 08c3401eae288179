package com.test;

import android.media.MediaPlayer;

/**
 * A resumed movie goes on from where it was suspended.
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	private final VideoViewWrapper wrapper;

	VideoPreparedListener(VideoViewWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (wrapper.resumePosition > 0) {
			mp.seekTo(wrapper.resumePosition);
		}
	}
}
