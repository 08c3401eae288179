/*
 * When the movie finishes, passes the frame layout and target index to the wrapper's
 * hideVideoView, then resumes sound.
 */
package com.test;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

/**
 * The movie ended: hide it and show the game again.
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private final VideoViewWrapper wrapper;
	private final FrameLayout frameLayout;
	/**
	 * Only passed through to hideVideoView, unchanged.
	 */
	private final int targetIndex;

	VideoCompletionListener(VideoViewWrapper wrapper, FrameLayout frameLayout, int targetIndex) {
		this.wrapper = wrapper;
		this.frameLayout = frameLayout;
		this.targetIndex = targetIndex;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		wrapper.hideVideoView(frameLayout, targetIndex);
		SoundManager.resume();
	}
}
