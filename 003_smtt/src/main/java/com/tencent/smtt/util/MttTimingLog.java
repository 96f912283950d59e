package com.tencent.smtt.util;

import java.util.LinkedList;

/**
 * Timing log of the core's steps. The last steps logged stand as the summary of what the user
 * was doing, which a crash report carries.
 */
public class MttTimingLog {
    private static final int SUMMARY_SIZE = 10;
    private static final LinkedList<String> sLastSteps = new LinkedList<String>();

    /** The native side's crash text. */
    public static native String nativeGetCrashExtraMessage();

    public static void perfLog(String msg) {
        String line = Utilities.getMilliTimeTicks() + " " + msg;
        MttLog.d("perf", line);
        synchronized (sLastSteps) {
            sLastSteps.add(line);
            if (sLastSteps.size() > SUMMARY_SIZE) {
                sLastSteps.removeFirst();
            }
        }
    }

    public static String getUserActionsSummary() {
        StringBuilder sb = new StringBuilder("\nUser actions:");
        synchronized (sLastSteps) {
            for (String line : sLastSteps) {
                sb.append('\n').append(line);
            }
        }
        return sb.toString();
    }
}
