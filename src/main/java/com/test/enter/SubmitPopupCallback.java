/*
 * The sign-up page's submit button runs Signup only when validatePassword passes; otherwise the
 * click does nothing here.
 */
package com.test.enter;

import android.view.View;

final class SubmitPopupCallback implements View.OnClickListener {
    SubmitPopupCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.validatePassword()) {
            this.activity.Signup();
        }
    }

    final SignupActivity activity;
}
