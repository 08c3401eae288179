/*
 * On click, asks the signup activity to validate the phone number.
 */
package com.test.enter;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener {
    GetCodeClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.ValidatePhoneNumber();
    }

    final SignupActivity activity;
}
