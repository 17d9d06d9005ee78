/*
 * Keeps one process-wide timestamp, so a fast tap on any screen blocks taps on every screen for
 * one second.
 */
package com.quanera.tedafgd;

import android.os.SystemClock;

/** Guards against double taps. */
public class ClickGuard {
    private static final long WINDOW_MS = 1000;
    /**
     * Starting at minus one window lets the first call pass even at elapsedRealtime 0, because 0 -
     * (-1000) = 1000 is not below 1000.
     */
    private static long lastClick = -WINDOW_MS;

    /** True when the last accepted click was less than a second ago; otherwise records this one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < WINDOW_MS) {
            // A rejected tap leaves lastClick unchanged, so the window is counted from the last
            // accepted tap.
            return true;
        }
        lastClick = now;
        return false;
    }
}
