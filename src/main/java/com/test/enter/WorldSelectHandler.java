/*
 * Handles any message, whatever its what value: it dismisses the progress dialog and rebuilds the
 * list adapter from worldInfos, so the list shows the refreshed world data.
 */
package com.test.enter;

import android.os.Handler;
import android.os.Message;

final class WorldSelectHandler extends Handler {
    WorldSelectHandler(WorldSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.progressDialog.dismiss();
        this.activity.adapter = new WorldListAdapter(this.activity, this.activity.worldInfos);
        this.activity.worldList.setAdapter(this.activity.adapter);
    }

    final WorldSelectActivity activity;
}
