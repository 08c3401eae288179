/*
 * Handles the Yes button of the exit dialog by finishing the activity, releasing sound and then
 * killing the app's own process.
 */
package com.test;

import android.content.DialogInterface;
import android.os.Process;

final class ConfirmExitListener
        implements DialogInterface.OnClickListener {

    ConfirmExitListener(RooneyJActivity rooneyJActivity) {
        this.activity = rooneyJActivity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
        Debug.log("Dialog#Yes");
        this.activity.finish();

        // 終了
        SoundManager.release();
        // Ends the process at once, so nothing runs after this line.
        Process.killProcess(Process.myPid());
    }

    final RooneyJActivity activity;
}
