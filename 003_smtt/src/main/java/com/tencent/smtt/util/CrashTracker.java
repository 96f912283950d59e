/*
 * Builds the extra text attached to a crash report by joining a native crash message, a summary of
 * recent user actions and the plugin version from PluginManager.
 */
package com.tencent.smtt.util;

import android.util.Log;

import com.tencent.smtt.webkit.PluginManager;

public class CrashTracker {

    public static String getCrashExtraInfo()
    {
        Log.e("pb","enter CrashTracker.getCrashExtraInfo()");
        String crashExtraInfo = MttTimingLog.nativeGetCrashExtraMessage() + MttTimingLog.getUserActionsSummary()
                    + "\nAdobe Flash ver: " + PluginManager.getAdobeFlashVersion();
        
        return crashExtraInfo;
    }
}
