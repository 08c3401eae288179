package com.test.enter;

final class WorldStateUpdater implements Runnable {
    WorldStateUpdater(WorldSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes world states first, then sends message 0 so the handler rebuilds the list.
     */
    @Override
    public void run() {
        this.activity.UpdateWorldState();
        this.activity.handler.sendEmptyMessage(0);
    }

    final WorldSelectActivity activity;
}
