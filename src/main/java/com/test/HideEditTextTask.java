/*
 * Hides the shared edit text, resets its hash code to 0 and its text to empty, then closes the
 * soft keyboard for it.
 */
package com.test;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideEditTextTask
        implements Runnable {
    @Override
	public final void run() {
        RooneyJActivity.editTextWrapper.setVisible(false);
        RooneyJActivity.editTextWrapper.setHashCode(0);
        RooneyJActivity.editTextWrapper.setText("");
        final InputMethodManager inputMgr =
                (InputMethodManager) RooneyJActivity.activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        RooneyJActivity.editTextWrapper.requestFocus();
        // Flag 0 hides the keyboard with no extra hide conditions.
        inputMgr.hideSoftInputFromWindow(RooneyJActivity.editTextWrapper.getWindowToken(), 0);
    }
}
