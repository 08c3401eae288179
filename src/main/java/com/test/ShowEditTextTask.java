/*
 * Shows the shared edit text for one input. It makes the field visible and focused, fills it with
 * the given text with the cursor at the end, and opens the soft keyboard. It then moves the field
 * into place with the hash code and sets the type and count last. The hash code is stored on the
 * field, and HideEditTextTask resets it to 0.
 */
package com.test;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowEditTextTask
        implements Runnable {

    /**
     * hash goes to setHashCode and updatePosition, mode to setType, and count to setCount.
     */
    ShowEditTextTask(int hash, String text, int mode, int count) {
        this.hashCode = hash;
        this.text = text;
        this.type = mode;
        this.count = count;
    }

    @Override
	public final void run() {
        // IMEを開き、カーソル位置に追従させるようにする
        // setType, setCount に新しい値をセットする
        RooneyJActivity.editTextWrapper.setVisible(true);
        RooneyJActivity.editTextWrapper.requestFocus();
        RooneyJActivity.editTextWrapper.setHashCode(this.hashCode);
        RooneyJActivity.editTextWrapper.setText(this.text);
        // Puts the cursor after the last character; text must not be null or length() throws.
        RooneyJActivity.editTextWrapper.setSelection(this.text.length());
        final InputMethodManager inputMgr =
                (InputMethodManager) RooneyJActivity.activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(RooneyJActivity.editTextWrapper, 0);
        RooneyJActivity.editTextWrapper.updatePosition(this.hashCode);
        RooneyJActivity.editTextWrapper.moveShowScreen();


        RooneyJActivity.editTextWrapper.setType(this.type);
        RooneyJActivity.editTextWrapper.setCount(this.count);


    }

    private final int hashCode;

    private final String text;

    private final int type;

    private final int count;
}
