// Stand-in of the browser core engine's high-priority timer (not part of 003_smtt): firing runs the
// renderer's timer, here recorded in host.NativeHost.
package com.tencent.smtt.os;

import host.NativeHost;

public class NativeHighPriorityTimer {
    public void fired() {
        NativeHost.record("NativeHighPriorityTimer.fired");
    }
}
