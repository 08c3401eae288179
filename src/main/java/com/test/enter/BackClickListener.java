/*
 * On click, calls the signup activity's Back method.
 */
package com.test.enter;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    BackClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.Back();
    }

    final SignupActivity activity;
}
