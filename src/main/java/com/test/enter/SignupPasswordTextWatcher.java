/*
 * After each edit, copies the signup password field into EnterDef.Password_, the same field the
 * login password watcher writes.
 */
package com.test.enter;

import android.text.Editable;
import android.text.TextWatcher;

final class SignupPasswordTextWatcher implements TextWatcher {
    SignupPasswordTextWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is copied each time, so deletions are reflected too.
        EnterDef.Password_ = this.activity.passwordEdit.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final SignupActivity activity;
}
