/*
 * Runs the entry flow from LogoActivity against a StandInServer, following each activity launch
 * the way the system would. After each screen, settle lets timers and server replies play out,
 * then the started intent, if any, is used to build the next activity. This repeats until a screen
 * starts nothing. That last screen's decor view is drawn into a bitmap and written as
 * target/screen.png. NATIVE graphics mode is set so the drawing produces real pixels.
 */
package com.test.enter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * The start (README): runs the launcher in Robolectric with the stand-in servers, follows the
 * screens it opens, and leaves a picture of the last one in target/screen.png. Not a test: the
 * normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(StandInServer.load("stubs/server/data.properties"));
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Activity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
            // The loop ends on the first screen that starts no other activity within settle's
            // time.
            for (Intent next; (next = settle(activity)) != null;) {
                System.out.println("start: " + next.getComponent().getClassName());
                // The intent is passed along so its extras reach the new activity, as a real
                // launch would deliver them.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("start: " + activity.getClass().getSimpleName() + " shown, target/screen.png");
        } finally {
            // The server is stopped even when a screen or the file write throws.
            server.stop();
        }
    }

    /**
     * Ten turns each advance the fake clock by 1 s and sleep 100 ms of real time, about 10 s fake
     * and 1 s real in total. This lets posted delays expire and worker threads post their results
     * back. It then returns the next started intent, or null.
     */
    private static Intent settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        return shadowOf(activity).getNextStartedActivity();
    }
}
