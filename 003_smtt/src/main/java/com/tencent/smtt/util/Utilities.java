package com.tencent.smtt.util;

import android.os.SystemClock;

public class Utilities {
    /** A millisecond clock for measuring durations: it counts from boot and never goes back. */
    public static long getMilliTimeTicks() {
        return SystemClock.elapsedRealtime();
    }
}
