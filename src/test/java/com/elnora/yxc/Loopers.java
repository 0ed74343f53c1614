package com.elnora.yxc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, letting its clock move on, until a condition holds: background work
 * (RxJava's io threads, the backend stand-in) finishes in real time, and its results come back
 * through the main looper.
 */
public final class Loopers {

    private Loopers() {
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds of real time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the main looper's clock by 100 ms, running what falls due. It then sleeps
            // 20 ms of real time so background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
