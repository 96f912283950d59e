package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The tests' one wait for what other threads do (servers, connections, tasks, the browser core's threads). */
public class Await {
    /** Waits until done holds, running the main looper's due work every 10 ms; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
