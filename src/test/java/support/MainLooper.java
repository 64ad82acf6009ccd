/*
 * Polls a condition while driving Robolectric's paused main looper, for tests whose app code
 * finishes on a background thread and reports back through the main thread. waitFor moves the
 * looper's clock on each turn, so delayed posts also run. waitWithClockStill runs only tasks
 * already due, for tests that set the clock themselves. Both fail with an AssertionError after 15
 * s of real time.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits, up to 15 s, for work the app runs off the main thread (network, asset packs), running the
 * main looper meanwhile so that the callbacks it posts get delivered.
 */
public final class MainLooper {

    /** Moves the looper's clock on 50 ms a turn, so delayed steps (splash, reveal) run too. */
    public static void waitFor(String what, BooleanSupplier done) {
        // The deadline is measured in wall-clock time, while the looper's clock moves 50 ms per
        // turn independently of it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep lets background threads make progress between turns.
            sleep(10);
        }
        // A final idle runs whatever became due as the condition turned true, without moving the
        // clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs only what is already due: the looper's clock stays where the test set it. */
    public static void waitWithClockStill(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
