/*
 * Shows one video inside a FrameLayout. playVideo pauses SoundManager, builds a VideoView with a
 * MediaController, adds it as the last child and hides the child at targetIndex; hideVideoView
 * undoes all of this. A non-null videoView is the state that means a video exists, and the
 * completion and error listeners receive this wrapper and the layout. suspendVideoView records the
 * playback position, and resumeVideoView rebuilds the view and adds a prepared listener.
 */
package com.test;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * ビデオ用ラッパクラス.<br>
 *
 */
public class VideoViewWrapper {

	/** ビデオの再生状態 */
	VideoView videoView;

	/** 再生ポジション */
	int resumePosition = -1;

	/** メディアコントローラー */
	private MediaController mediaController;

	/** ビデオインデックス */
	private int videoIndex = 0;

	/**
	 * ビデオ表示を隠す.<br>
	 *
	 * @param frameLayout フレームレイアウト
	 * @param targetIndex 動画再生中に隠していたビューのインデックス
	 */
	public void hideVideoView(final FrameLayout frameLayout, final int targetIndex) {
		// Does nothing when no video exists, so it can be called repeatedly.
		if (videoView != null) {
			if (mediaController != null) {
				mediaController.hide();
			}
			videoView.destroyDrawingCache();
			Debug.log("RooneyJActivity#hideVideoView");

			videoView.setVisibility(View.GONE);
			// Removes the view by the index saved in playVideo, which assumes no lower child was
			// removed since then, and shows the hidden target child again.
			frameLayout.removeViewAt(videoIndex);
			frameLayout.getChildAt(targetIndex).setVisibility(View.VISIBLE);
			// Clearing these fields returns the wrapper to the no-video state that playVideo
			// checks.
			resumePosition = -1;
			videoView = null;
			mediaController = null;
		}
	}

	/**
	 * 再生状態チェック.
	 */
	public boolean isPlaying() {
		// Returns true whenever a VideoView exists, whether paused or not.
		return (videoView != null);
	}

	/**
	 * 動画再生中か判定.
	 */
	public boolean isPlayingVideo() {
		return videoView != null;
	}

	/**
	 * 再生一時停止.
	 */
	public void pause() {
		if (isPlaying()) {
			videoView.pause();
		}
	}

	/**
	 * ビデオ再生.<br>
	 *
	 * @param context アクティビティ
	 * @param frameLayout フレームレイアウト
	 * @param targetIndex フレームラウト内の再生対象インデックス
	 */
	public void playVideo(final Context context, final FrameLayout frameLayout,
			final int targetIndex) {
		// Skips the setup when DeviceInfo.isKeepMovie() is true or a video already exists, so at
		// most one VideoView is added.
		if (!DeviceInfo.isKeepMovie() && videoView == null) {
			// BGMの一次停止
			SoundManager.pause();

			// ビデオの構築
			videoView = new VideoView(context);
			mediaController = new MediaController(context);
			videoView.setMediaController(mediaController);
			// The URI is the app's package name plus a fixed numeric resource id.
			final String path = "android.resource://" + context.getPackageName() + "/2131034112";
			Debug.log("uri:%s", path);
			videoView.setVideoURI(Uri.parse(path));
			// Appending at the current child count puts the video above every other child and
			// records where to remove it later.
			videoIndex = frameLayout.getChildCount();
			frameLayout.addView(videoView, videoIndex);
			videoView.requestFocus();

			// 再生完了
			videoView.setOnCompletionListener(new VideoCompletionListener(this, frameLayout, targetIndex));

			// 再生エラー
			videoView.setOnErrorListener(new VideoErrorListener(this, frameLayout, targetIndex));

			videoView.start();

			// ビデオ再生中は隠す
			frameLayout.getChildAt(targetIndex).setVisibility(View.GONE);
		}
	}

	/**
	 * ビデオレジューム.<br>
	 *
	 * @param context アクティビティ
	 * @param frameLayout フレームレイアウト
	 * @param targetIndex 動画再生中に隠すビューのインデックス
	 * @return ビデオレジュームに成功した場合は、true / それ以外、false
	 */
	public boolean resumeVideoView(final Context context, final FrameLayout frameLayout,
			final int targetIndex) {
		if (videoView != null) {
			frameLayout.removeView(videoView);
			// Clearing videoView first lets playVideo's guard pass, so a fresh view is built and
			// started.
			videoView = null;
			playVideo(context, frameLayout, targetIndex);
			// videoView now refers to the newly built view, and the prepared listener is attached
			// to it.
			videoView.setOnPreparedListener(new VideoPreparedListener(this));

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 再生スタート.
	 */
	public void start() {
		if (isPlaying()) {
			videoView.start();
		}
	}

	/**
	 * ビデオ停止.<br>
	 */
	public void suspendVideoView() {
		if ((videoView != null) && isPlayingVideo()) {
			final int pos = videoView.getCurrentPosition();
			// A position of 0 leaves any previously saved position in place.
			if (pos > 0) {
				resumePosition = pos;
			}
			videoView.suspend();
			videoView.setVisibility(View.GONE);
		}
	}
}
