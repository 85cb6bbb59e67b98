package com.ralmevo.zj_c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;

import backend.Backend;

/** Base of the app's tests: the backend stand-in serves on the port that ConstNetAPI.IP names. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** One server for the JVM: each Robolectric sandbox loads this class anew, Backend only once. */
    protected static final Backend BACKEND = (Backend) System.getProperties()
            .computeIfAbsent("zjc.backend", k -> {
                try {
                    return Backend.start(18686);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
