/*
 * When the movie fails, logs the what and extra codes, passes the frame layout and target index to
 * the wrapper's hideVideoView, and resumes sound.
 */
package com.test;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

/**
 * The movie can't play: hide it and show the game again.
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private final VideoViewWrapper wrapper;
	private final FrameLayout frameLayout;
	private final int targetIndex;

	VideoErrorListener(VideoViewWrapper wrapper, FrameLayout frameLayout, int targetIndex) {
		this.wrapper = wrapper;
		this.frameLayout = frameLayout;
		this.targetIndex = targetIndex;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Debug.err("video error what:%d extra:%d", what, extra);
		wrapper.hideVideoView(frameLayout, targetIndex);
		SoundManager.resume();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}
}
