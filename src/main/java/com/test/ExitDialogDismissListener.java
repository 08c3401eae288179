/*
 * Runs when the exit dialog is dismissed. If the movie is still playing it resumes the movie,
 * otherwise it reactivates the game view, and in both cases it resumes sound.
 */
package com.test;

import android.content.DialogInterface;

final class ExitDialogDismissListener
        implements DialogInterface.OnDismissListener {

    ExitDialogDismissListener(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onDismiss(DialogInterface dialog) {
        Debug.log("Dialog#onDismiss");

        if (! RooneyJActivity.videoViewWrapper.isPlaying()) {
            this.activity.gameView.activate();
        } else {
            RooneyJActivity.videoViewWrapper.start();
        }
        SoundManager.resume();
    }

    final RooneyJActivity activity;
}
