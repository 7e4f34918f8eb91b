package com.ralvatro.recover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralvatro.recover.activities.IntroActivity;
import com.ralvatro.recover.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: runs the main looper as the app's threads post to it, and starts activities. */
public final class AppHost {
    /** Runs the main looper, 50 ms of its clock at a time, until done or timeoutMs of real time. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        return runUntil(done, timeoutMs, Duration.ofMillis(50));
    }

    /** The same, moving the looper's clock on by step each time (zero: only what is due now). */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs, Duration step) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The timeout is in real time. Each pass moves the looper's clock on by step, then sleeps
        // 20 ms so background threads can post.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /**
     * Lets in MainActivity's disk listing, which its thread posts, before the test ends, with the
     * looper's clock (and so the ads' answers) held where it is.
     */
    public static MainActivity waitForDisk(MainActivity main) {
        // Duration.ZERO runs only what is due now. Ad loads answer after 100 ms, so they stay
        // pending until the test steps.
        runUntil(() -> main.diskVO != null, 30000, Duration.ZERO);
        return main;
    }

    /** Launches the launcher and, when it hands over, MainActivity with the intent it started. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the started intent for the checks below.
        if (!runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30000)) {
            throw new AssertionError("IntroActivity did not hand over");
        }
        if (!intro.isFinishing() || !next[0].getComponent().getClassName().equals(MainActivity.class.getName())) {
            throw new AssertionError("IntroActivity did not go on to MainActivity");
        }
        // Robolectric only records a started activity, so MainActivity is built here with the
        // recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // This uses 50 ms steps, unlike waitForDisk, so ad answers can come in while it waits.
        runUntil(() -> main.diskVO != null, 30000);
        return main;
    }
}
