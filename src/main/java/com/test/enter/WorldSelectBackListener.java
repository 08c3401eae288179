/*
 * Click handler that calls the world-select activity's Back method for the clicked view.
 */
package com.test.enter;

import android.view.View;

final class WorldSelectBackListener implements View.OnClickListener {
    WorldSelectBackListener(WorldSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.Back();
    }

    final WorldSelectActivity activity;
}
