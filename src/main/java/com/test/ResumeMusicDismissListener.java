package com.test;

import android.content.DialogInterface;

final class ResumeMusicDismissListener
        implements DialogInterface.OnDismissListener {

    ResumeMusicDismissListener(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onDismiss(DialogInterface dialog) {
        Debug.log("Dialog#onDismiss");

        if (! RooneyJActivity.player.isPlaying()) {
            this.activity.gameView.activate();
        } else {
            RooneyJActivity.player.start();
        }
        RooneyJActivity.access$1100();
    }

    final RooneyJActivity activity;
}
