package com.weldano.android.ebilling;

import android.app.Activity;

import com.weldano.android.ebilling.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the backend stand-in, then the launcher screen, past the splash; prints the screen that
 * shows and what it says. Run it with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend backend = AppDriver.startBackend();
        try {
            Activity screen = AppDriver.launch();
            print(screen);
            // The 3500 ms carries the run past the splash; each later screen then gets 500 ms to
            // settle before the next check.
            AppDriver.runFor(3500);
            Activity next = AppDriver.next(screen);
            // Follows every screen the current one starts until one starts none, so the second
            // print shows the last screen reached.
            while (next != null) {
                screen = next;
                AppDriver.runFor(500);
                next = AppDriver.next(screen);
            }
            print(screen);
        } finally {
            backend.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("Showing " + screen.getClass().getSimpleName() + ": " + AppDriver.texts(screen));
    }
}
