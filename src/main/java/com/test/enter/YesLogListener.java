/*
 * Dialog click handler that only writes a debug log entry and takes no other action.
 */
package com.test.enter;

import android.content.DialogInterface;

final class YesLogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DebugLog.logDebug("Dialog#Yes");
    }
}
