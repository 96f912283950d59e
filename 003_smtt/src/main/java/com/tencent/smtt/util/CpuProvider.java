/*
 * Gives threads a shared throttle point. requestCpu always sleeps 10 ms and then, while the busy
 * flag set through setIsCpuBusy is true, sleeps an extra caller-given time. A shared lock object
 * is also handed out for callers to synchronize on.
 */
package com.tencent.smtt.util;

import android.util.Log;

public class CpuProvider
{

    /**
     * 当前CPU是否忙，忙时requestCpu会额外休眠
     */
    private static volatile Boolean mIsCpuBusy         = false;

    private static Object           mCpuLock           = new Object();


    public static Object getCpuLock() {
        return mCpuLock;
    }

    public static Boolean isCpuBusy() {
        return mIsCpuBusy;
    }

    public static void setIsCpuBusy(Boolean bBusy) {
        mIsCpuBusy = bBusy;
    }

    /**
     * 请求空闲CPU
     * @param timeToWait CPU忙时的休眠毫秒数
     */
    public static void requestCpu(long timeToWait) {

        try {
            Thread.sleep(10);
        } catch (Exception e) {
            // An interrupt only cuts this sleep short and is logged; the busy check below still
            // runs.
            Log.d("CpuProvider", "who wakeup me? threadname:" + Thread.currentThread().getName());
        }

        if (mIsCpuBusy) {
            try {
                Thread.sleep(timeToWait);
            } catch (Exception e) {
                Log.d("CpuProvider", "who wakeup me? threadname:" + Thread.currentThread().getName());
            }
        }
    }

}
