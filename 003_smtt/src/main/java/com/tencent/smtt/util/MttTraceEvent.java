package com.tencent.smtt.util;

import android.os.Trace;

/**
 * Marks a traced span of the core's work as a system trace section; the category and the
 * argument are not part of the section's name. Spans nest and each begin has its end on the same
 * thread.
 */
public class MttTraceEvent {
    public static void begin(int category, String name) {
        Trace.beginSection(name);
    }

    public static void begin(int category, String name, String arg) {
        begin(category, name);
    }

    public static void end(int category, String name) {
        Trace.endSection();
    }
}
