/*
 * Exercises several static utilities in one test. It covers the crash report text after a timing
 * entry, the operator label looked up by proxy address, a CPU request while busy, and the debug
 * log that forwards to the native host only while its private flag is on. Each block turns its
 * global switch back off so the blocks and tests that follow see the default.
 */
package com.tencent.smtt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tencent.smtt.webkit.ContextHolder;

import host.NativeHost;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void crashInfoOperatorsCpuAndNativeLog() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        MttTimingLog.perfLog("page loaded");
        String info = CrashTracker.getCrashExtraInfo();
        assertTrue(info.contains("page loaded"));
        // The report's last line is the version line, which reads null here.
        assertTrue(info.endsWith("\nAdobe Flash ver: null"));

        MttLog.setEnableLog(true);
        assertEquals("深圳电信proxysz1", IPOperatorDictionary.getInstance().getQProxyOperator("113.108.86.203"));
        assertEquals("unKnown", IPOperatorDictionary.getInstance().getQProxyOperator("127.0.0.1"));
        // A null address gives null, not the "unKnown" label returned for an unlisted address.
        assertNull(IPOperatorDictionary.getInstance().getQProxyOperator(null));
        MttLog.setEnableLog(false);

        CpuProvider.setIsCpuBusy(true);
        long start = System.nanoTime();
        CpuProvider.requestCpu(50);
        // While the busy flag is set, a request for 50 waits at least 60,000,000 ns, which is 60
        // ms.
        assertTrue(System.nanoTime() - start >= 60000000L);
        CpuProvider.setIsCpuBusy(false);

        NativeHost.clear();
        // This is logged while disabled, so it must not reach the native host; only the two calls
        // made after the flag is set are counted below.
        MLog.d("tag", "off");
        Field enabled = MLog.class.getDeclaredField("mEnabled");
        enabled.setAccessible(true);
        // The field is static, so it is set with no instance.
        enabled.set(null, true);
        MotionEvent down = MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MLog.eventTimeRecord(down);
        MLog.eventDispatchTimePrint(down, "onTouch");
        MLog.e("tag", "on");
        enabled.set(null, false);
        assertEquals(2, NativeHost.calls().size());
        // The dispatch record for the down event is printed at level 6 with a JSON body that names
        // the action.
        assertTrue(NativeHost.calls().get(0).startsWith("MLog.println[6, EventDispatchTime, {\"name\":\"EventDispatchTime\",\"action\":\"DOWN\""));
        assertEquals("MLog.println[6, tag, on]", NativeHost.calls().get(1));
    }
}
