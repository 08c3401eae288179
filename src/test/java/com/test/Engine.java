/*
 * Robolectric shadows that replace the native methods of the game activity, renderer, text input
 * and file helper with recorders. Each call appends one text line to the shared calls list. Tests
 * clear the list in setup and search it through called. The list is synchronized so lines added
 * from worker threads are kept.
 */
package com.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadows that record what the Java side hands to the native engine. */
public class Engine {
    /**
     * Each line starts with a word naming the call, such as task, texture or touch, then its
     * arguments, so tests can match by prefix.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static boolean called(String prefix) {
        // Streaming a synchronized list takes no lock by itself, so the scan holds the list's
        // monitor to keep concurrent adds out while it runs.
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.startsWith(prefix));
        }
    }

    @Implements(RooneyJActivity.class)
    public static class Game extends org.robolectric.shadows.ShadowActivity {
        @Implementation
        protected static void nativeDidRegisterForRemoteNotificationsWithDeviceToken(String token) {
            calls.add("token " + token);
        }

        @Implementation
        protected static void nativeDidReceiveRemoteNotification(String message) {
            calls.add("push " + message);
        }

        @Implementation
        protected static void nativeSetCurrentMc(int mc) {
            calls.add("mc " + mc);
        }
    }

    @Implements(GLRenderer.class)
    public static class Renderer {
        @Implementation
        protected void nativeSendTaskData(byte[] data, int sender, int error) {
            // The data bytes become text with the default charset, so tests can match JSON or pack
            // contents in the line.
            calls.add("task " + sender + " " + error + " " + new String(data));
        }

        @Implementation
        protected void nativeSendTextureData(int imageId, int texId, int width, int height, int texWidth,
                int texHeight, float scale, int isHoro, int sender) {
            calls.add("texture " + imageId + " " + width + "x" + height + " " + isHoro + " " + sender);
        }

        @Implementation
        protected void nativeAddTouchEvent(int type, int x, int y, int id) {
            calls.add("touch " + type + " " + x + "," + y);
        }
    }

    @Implements(EditTextWrapper.class)
    public static class TextInput extends org.robolectric.shadows.ShadowTextView {
        @Implementation
        protected void nativeIMEComplete(String text, int hashCode) {
            calls.add("ime " + hashCode + " " + text);
        }
    }

    @Implements(FileUtils.class)
    public static class Files {
        @Implementation
        protected static void nativeOnFileRemove(boolean success) {
            calls.add("removed " + success);
        }
    }
}
