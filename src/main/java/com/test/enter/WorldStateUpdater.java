/*
 * Refreshes the activity's world state, then signals its handler with message 0 so the list is
 * rebuilt from the updated worldInfos.
 */
package com.test.enter;

final class WorldStateUpdater implements Runnable {
    WorldStateUpdater(WorldSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.UpdateWorldState();
        android.os.Handler handler = this.activity.handler; // null once the screen is destroyed
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    final WorldSelectActivity activity;
}
