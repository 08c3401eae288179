/*
 * A mode-select button that records login as the current mode, then moves on to the world-select
 * page.
 */
package com.test.enter;

import android.view.View;

final class FirstModeButtonClickListener implements View.OnClickListener {
    FirstModeButtonClickListener(ModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        EnterDef.CurrentMode_ = EnterDef.MODE_LOGIN;
        this.activity.GoWorldSelectPage();
    }

    final ModeSelectActivity activity;
}
