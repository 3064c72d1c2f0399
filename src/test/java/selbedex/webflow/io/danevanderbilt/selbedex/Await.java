package selbedex.webflow.io.danevanderbilt.selbedex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Drains the paused main looper until a Parse callback has done what the test waits for. */
final class Await {
    private Await() {}

    /**
     * Each pass runs every queued main-looper task, then checks done; it sleeps 10 ms so Parse's
     * background threads can post their callbacks, and fails after 20 s.
     */
    static void until(Callable<Boolean> done) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for a Parse callback");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
