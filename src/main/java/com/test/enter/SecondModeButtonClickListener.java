/*
 * A mode-select button that records sign-up as the current mode, then moves on to the world-select
 * page.
 */
package com.test.enter;

import android.view.View;

final class SecondModeButtonClickListener implements View.OnClickListener {
    SecondModeButtonClickListener(ModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EnterDef.CurrentMode_ = EnterDef.MODE_SIGNUP;
        this.activity.GoWorldSelectPage();
    }

    final ModeSelectActivity activity;
}
