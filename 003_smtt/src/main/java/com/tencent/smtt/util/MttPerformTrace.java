/*
 * Holds static tracing state shared with VSyncFrameCallback: the choreographer, the registered
 * frame callback, the scrolling and monitor flags, and the argument used when a draw span closes.
 * Callers can check isTraceEnabled, which returns false, and isVSyncMonitorEnable before tracing
 * frames.
 */
package com.tencent.smtt.util;

import android.content.Context;
import android.os.Build;
import android.view.Choreographer;

public class MttPerformTrace
{
  private static final long NANOSECONDS_PER_SECOND = 1000000000L;
  private static final boolean bIsTraceEnabled = false;
  public static final String mOnDrawTag = "ScrolleDrawDis";
  static Choreographer mChoreographer = null;
  static Choreographer.FrameCallback mVSyncFrameCallback = null;
  private static double mRefreshPeriodNano = 0.0D;
  static boolean mStartVSyncMonitor = false;
  static boolean mIsScrolling = false;
  static String mOnDrawArg = null;
  
  public static void begin(String type, String name, String arg) {}
  
  public static void end(String type, String name, String arg) {}
  
  public static void setIsScrolling(boolean isScroll) {}
  
  public static void SetOnDrawArg(String arg) {}
  
  public static boolean isVSyncMonitorEnable()
  {
    // Choreographer exists only from API level 16, so frame monitoring is offered only from that
    // release on.
    return Build.VERSION.SDK_INT >= 16;
  }
  
  public static boolean isTraceEnabled()
  {
    return false;
  }
  
  public static void VSyncMonitor(Context context) {}
  
  private static native void nativeJNIPerformTrackerBegin(String type, String name, String arg);
  
  private static native void nativeJNIPerformTrackerEnd(String type, String name, String arg);
}
