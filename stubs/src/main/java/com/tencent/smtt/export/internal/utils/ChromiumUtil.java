// Stand-in of the browser core engine's switch of its Chromium network stack (not part of
// 003_smtt): that stack is not built in here, so the core's own stack stays in use until enabled.
package com.tencent.smtt.export.internal.utils;

public class ChromiumUtil {
    private static boolean sUseChromium;

    public static boolean isChromiumBuiltIn() {
        return false;
    }

    public static boolean getIsUseChromium() {
        return sUseChromium;
    }

    public static void enableChromium() {
        sUseChromium = true;
    }

    public static void disableChromium() {
        sUseChromium = false;
    }
}
