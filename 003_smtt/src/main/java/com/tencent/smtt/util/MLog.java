/*
 * Debug logging sent through a native println, active only while the static enabled flag is true.
 * Touch timing works in two steps. eventTimeRecord stores the current uptime for a DOWN, MOVE or
 * UP event, keyed by the event's own timestamp. eventDispatchTimePrint later logs the milliseconds
 * since the last stamp for that key as a JSON-like line and then restamps it. Successive calls for
 * one event therefore measure each hop of its dispatch.
 */
package com.tencent.smtt.util;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;

public class MLog {
    
    private static boolean mEnabled = false;
    private static final Object mMLogLock = new Object();
    /**
     * Maps each event's timestamp to the uptime of its last stamp. Nothing in this class removes
     * entries.
     */
    private static HashMap<Long, Long> mEventTimeMap = new HashMap<Long, Long>();
    
    private static native void nativePrintln(int priority, String tag, String content);

    /**MotionEvent记录时间*/
    public static void eventTimeRecord(MotionEvent ev)
    {
        if(!MLog.mEnabled || ev == null)
            return;
                    
        int action;
        // getActionMasked arrived in API 8; on older versions masking with 0xff drops the
        // pointer-index bits and keeps the action code.
        if(Build.VERSION.SDK_INT >= 8)
            action = ev.getActionMasked();
        else action = ev.getAction()&0xff;
        
        long ts = ev.getEventTime();
        long tn = SystemClock.uptimeMillis();        
        
        synchronized (mMLogLock)
        {
            switch(action)
            {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mEventTimeMap.put(ts, tn);
                break;
            default:
                break;
            }
        }
        
        return;
    }
    
    public static void eventDispatchTimePrint(MotionEvent ev, String func)
    {
        if(!MLog.mEnabled || ev == null)
            return;
        
        int action;
        if(Build.VERSION.SDK_INT >= 8)
            action = ev.getActionMasked();
        else action = ev.getAction()&0xff;
        
        long ts = ev.getEventTime();
        long tn,tc;        
        
        synchronized (mMLogLock)
        {
            Long startTime = mEventTimeMap.get(ts);
            tn = SystemClock.uptimeMillis();
            // Events that were never passed to eventTimeRecord have no start stamp and produce no
            // output.
            if(startTime == null)return;
            tc = tn - startTime;
            // Restamping makes the next call report time since this one: recorded at 100, then
            // printed at 104 and at 109, gives 4 and then 5.
            mEventTimeMap.put(ts, tn);
        }
        
        String sa;
       
        switch(action)
        {
        case MotionEvent.ACTION_DOWN:
            sa = "DOWN";
            break;
        case MotionEvent.ACTION_MOVE:
            sa = "MOVE";
            break;
        case MotionEvent.ACTION_UP:
            sa = "UP";
            break;
        default:
            return;
        }
        
        String s = "{\"name\":\"EventDispatchTime\",\"action\":\"" + sa + "\",\"time\":" + tc + ",\"func\":\"" + func + "\"},\n";
        MLog.nativePrintln(Log.ERROR, "EventDispatchTime", s);
        return;
    }

    /**输出debug级别日志*/
    public static void d(String tag, String content)
    {
        if(!MLog.mEnabled)
            return;
        MLog.nativePrintln(Log.DEBUG, tag, content);
        return;
    }

    /**输出error级别日志*/
    public static void e(String tag, String content)
    {
        if(!MLog.mEnabled)
            return;
        MLog.nativePrintln(Log.ERROR, tag, content);
        return;
    }
}
