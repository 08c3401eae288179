package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share about their host: waiting on the main looper, and statics the program keeps. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper, the fake clock stepping by step each turn, until done holds (5 s of real time at most). */
    public static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ZERO);
    }

    /** GamePlus's activator keeps the preferences of the first application it saw: forget them. */
    public static void forgetActivatorPreferences() throws Exception {
        Field preferences = Class.forName("com.nornetia.gameplus.GamePlus$GLGameActivator").getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }
}
