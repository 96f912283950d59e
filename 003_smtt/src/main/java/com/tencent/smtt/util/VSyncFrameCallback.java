/*
 * While scrolling, this callback closes the current onDraw span with the stored argument, opens a
 * new one and re-registers itself for the next frame. Once scrolling stops, it closes the span,
 * unregisters itself and clears the monitor flag.
 */
package com.tencent.smtt.util;

import android.view.Choreographer;

final class VSyncFrameCallback
  implements Choreographer.FrameCallback
{
  public void doFrame(long frameTimeNanos)
  {
    if (MttPerformTrace.mIsScrolling)
    {
      // With no draw argument yet, it keeps polling each frame without closing a span.
      if (MttPerformTrace.mOnDrawArg == null)
      {
        MttPerformTrace.mChoreographer.postFrameCallback(MttPerformTrace.mVSyncFrameCallback);
        return;
      }
      MttPerformTrace.end("onDraw", "ScrolleDrawDis", MttPerformTrace.mOnDrawArg);
      MttPerformTrace.begin("onDraw", "ScrolleDrawDis", "");
      MttPerformTrace.mChoreographer.postFrameCallback(MttPerformTrace.mVSyncFrameCallback);
      MttPerformTrace.mStartVSyncMonitor = true;
      return;
    }
    MttPerformTrace.end("onDraw", "ScrolleDrawDis", MttPerformTrace.mOnDrawArg);
    MttPerformTrace.mChoreographer.removeFrameCallback(MttPerformTrace.mVSyncFrameCallback);
    MttPerformTrace.mStartVSyncMonitor = false;
  }
}
