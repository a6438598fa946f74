package com.belvinor.utils;

import android.os.SystemClock;

/** Drops a click that follows the last one too quickly (a double tap). */
public class ClickFilter {

    private static final long INTERVAL = 500L;
    private static long lastClickTime;

    /** True when this click comes less than INTERVAL ms after the last one and is to be ignored. */
    public static synchronized boolean filter() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
