package com.test.enter;

import android.view.View;

final class NextStepClickListener implements View.OnClickListener {

    NextStepClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.Next();
    }

    final SignupActivity activity;
}
