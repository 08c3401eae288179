/*
 * Dialog button handler bound to the logo screen: it finishes that activity, then kills the app's
 * own process so the app exits entirely.
 */
package com.test.enter;

import android.content.DialogInterface;

final class LogoExitListener implements DialogInterface.OnClickListener {
    LogoExitListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugLog.logDebug("Dialog#Yes");
        this.activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    final LogoActivity activity;
}
