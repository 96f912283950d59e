/*
 * Wraps android.util.Log so that every call does nothing until setEnableLog(true); the
 * one-argument forms use the tag MttLog.
 */
package com.tencent.smtt.util;

import android.util.Log;

/**
 * The core's log: android.util.Log behind one switch, off until setEnableLog(true).
 */
public class MttLog {
    private static final String TAG = "MttLog";
    /**
     * A fixed constant, separate from the runtime switch.
     */
    public static final boolean ENABLE_INPUT_DEBUG = false;
    private static boolean sEnableLog = false;

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) Log.d(tag, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sEnableLog) Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) Log.i(tag, msg);
    }

    /**
     * Errors take no tag parameter: they always go out under MttLog, and only while logging is
     * enabled.
     */
    public static void e(String msg) {
        if (sEnableLog) Log.e(TAG, msg);
    }
}
