package com.test;

import android.content.DialogInterface;

final class ResumeMusicDialogListener
        implements DialogInterface.OnClickListener {

    ResumeMusicDialogListener(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        Debug.log("Dialog#No");

        if (! RooneyJActivity.player.isPlaying()) {
            this.activity.gameView.activate();
        } else {
            RooneyJActivity.player.start();
        }
        RooneyJActivity.access$1100();
    }

    final RooneyJActivity activity;
}
