package com.mobile.fps.cmstrike.com;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a condition holds (background threads are real). */
public final class Waits {
    private Waits() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** A screen the tested code opens next. */
    public static class NextActivity extends Activity {
    }
}
