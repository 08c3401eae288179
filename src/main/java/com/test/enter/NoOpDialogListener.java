/*
 * Dialog click handler with an empty body, for a button that needs a listener but no action.
 */
package com.test.enter;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No-op.
    }
}
