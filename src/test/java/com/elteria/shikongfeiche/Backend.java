/*
 * Starts one backend server when this class is first loaded and points the SDK's host property at
 * it. Tests reset its data with fresh and wait for asynchronous work with idleUntil, which keeps
 * running Robolectric's main looper.
 */
package com.elteria.shikongfeiche;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elteria.stubs.backend.BackendServer;

import java.util.function.BooleanSupplier;

/** The backend stand-in every test talks to, on the port the manifest's veldaro_api names, and the looper helpers. */
public final class Backend {
    /**
     * Assigned during class initialization before the static block below runs, so base() is ready
     * when the host property is set.
     */
    public static final BackendServer SERVER = BackendServer.start(18080);

    static {
        // JGContext reads its host once, when it is first loaded.
        System.setProperty("jgsdk.host", SERVER.base());
    }

    private Backend() {
    }

    /** Resets the stand-in's state to its data files; call from each test's @Before. */
    public static BackendServer fresh() {
        // Returns the same shared server, so a call can chain straight into setup such as
        // setChannel.
        SERVER.reset();
        return SERVER;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The limit is ten seconds of real time. The condition is checked after each idle and
        // before the deadline, so it can still pass on the round that crosses the limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                // The short sleep gives work on other threads time to post results before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
