package com.test.enter;

import android.view.View;

final class SignupBackListener implements View.OnClickListener {
    SignupBackListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.Back();
    }

    final SignupActivity activity;
}
