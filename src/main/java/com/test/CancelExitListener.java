/*
 * Handles the No button of the exit dialog. If the movie is still playing, it resumes the movie;
 * otherwise it reactivates the game view. In both cases it resumes sound.
 */
package com.test;

import android.content.DialogInterface;

final class CancelExitListener
        implements DialogInterface.OnClickListener {

    CancelExitListener(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        Debug.log("Dialog#No");

        if (! RooneyJActivity.videoViewWrapper.isPlaying()) {
            this.activity.gameView.activate();
        } else {
            RooneyJActivity.videoViewWrapper.start();
        }
        SoundManager.resume();
    }

    final RooneyJActivity activity;
}
