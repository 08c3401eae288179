/*
 * After each edit, copies the login phone field into EnterDef.PhoneNumber_ and logs the new value.
 */
package com.test.enter;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
    PhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole text is copied each time, so deletions are reflected too.
        EnterDef.PhoneNumber_ = this.activity.phoneEditText.getText().toString();
        DebugLog.logDebug("PhoneNumber" + EnterDef.PhoneNumber_);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final LoginActivity activity;
}
