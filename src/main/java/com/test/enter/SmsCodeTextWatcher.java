/*
 * Keeps EnterDef.SMSCode_ in step with the SMS code field after each edit; the other two watcher
 * hooks do nothing.
 */
package com.test.enter;

import android.text.Editable;
import android.text.TextWatcher;

final class SmsCodeTextWatcher implements TextWatcher {
    SmsCodeTextWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself, not s, so the stored code is the whole current text.
        EnterDef.SMSCode_ = this.activity.smsCodeEdit.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final SignupActivity activity;
}
