package com.test.enter;

import android.view.View;

final class ValidatePhoneClickListener implements View.OnClickListener {
    ValidatePhoneClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.ValidatePhoneNumber();
    }

    final SignupActivity activity;
}
