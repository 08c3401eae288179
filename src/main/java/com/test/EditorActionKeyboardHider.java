/*
 * On any editor action, commits the EditTextWrapper's input through commitAndHide and then closes
 * the soft keyboard, using the acting view's window token.
 */
package com.test;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionKeyboardHider implements
        TextView.OnEditorActionListener {

    EditorActionKeyboardHider(EditTextWrapper editTextWrapper,
            InputMethodManager inputManager) {
        super();
        this.wrapper = editTextWrapper;
        this.inputMethodManager = inputManager;
    }

    @Override
	public final boolean onEditorAction(TextView view, int actionId,
            KeyEvent event) {

        // 入力確定
        this.wrapper.commitAndHide();

        // IMEクローズ
        this.inputMethodManager.hideSoftInputFromWindow(
                view.getWindowToken(), 0);
        // Returning false leaves the action unconsumed, so the TextView still applies its default
        // handling.
        return false;
    }

    private final InputMethodManager inputMethodManager;

    final EditTextWrapper wrapper;
}
