/*
 * On click, moves the signup activity on through its Next method.
 */
package com.test.enter;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    NextClickListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.Next();
    }

    final SignupActivity activity;
}
