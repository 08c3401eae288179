/*
 * Keeps EnterDef.PhoneNumber_ equal to the sign-up phone field. After each edit it copies the text
 * from SignupActivity's static field, not from s. Only afterTextChanged does any work.
 */
package com.test.enter;

import android.text.Editable;
import android.text.TextWatcher;

final class SignupPhoneTextWatcher implements TextWatcher{

    SignupPhoneTextWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        EnterDef.PhoneNumber_ = SignupActivity.phoneNumberEdit.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    final SignupActivity activity;
}
