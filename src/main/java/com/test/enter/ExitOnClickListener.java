/*
 * Dialog button handler that finishes the given activity and then kills the app's own process, so
 * the whole app exits, not just this screen.
 */
package com.test.enter;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugLog.logDebug("Dialog#Yes");
        this.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
