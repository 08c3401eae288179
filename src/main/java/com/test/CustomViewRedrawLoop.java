/*
 * Runs one CustomView frame through doTask, then reposts itself on the view's handler while the
 * view is running.
 */
package com.test;

final class CustomViewRedrawLoop
        implements Runnable {

    CustomViewRedrawLoop(CustomView view) {
        this.view = view;
    }

    @Override
	public final void run() {
        final long beginTime = System.currentTimeMillis();

        this.view.doTask(this.view.reserved);

        if (this.view.running) {
            // FPS制御
            final int dt = (int) ((long) (1000.0 / CustomView.targetFps) -
                  (System.currentTimeMillis() - beginTime));
            // At 60 fps, 16 ms minus 10 ms of work waits 6 ms; overrunning frames still wait 3 ms.
            this.view.handler.postDelayed(this, Math.max(3, dt));
        }
    }

    private final CustomView view;
}
