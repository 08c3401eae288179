/*
 * On click, calls the login activity's Back method.
 */
package com.test.enter;

import android.view.View;

final class HelpButtonClickListener implements View.OnClickListener {
    HelpButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.Back();
    }

    final LoginActivity activity;
}
