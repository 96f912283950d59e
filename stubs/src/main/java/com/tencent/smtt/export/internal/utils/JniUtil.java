// Stand-in of the browser core engine's settings handed to its native network stack (not part of
// 003_smtt): each call is recorded in host.NativeHost.
package com.tencent.smtt.export.internal.utils;

import host.NativeHost;

public class JniUtil {
    public static void SetSPDYInfos(boolean useSpdy, long sessionMaxCount, String[] domains) {
        NativeHost.record("JniUtil.SetSPDYInfos", useSpdy, sessionMaxCount, domains);
    }

    public static void setQUA(String qua) {
        NativeHost.record("JniUtil.setQUA", qua);
    }

    public static void setQAuth(String auth) {
        NativeHost.record("JniUtil.setQAuth", auth);
    }

    public static void setQGUID(String guid) {
        NativeHost.record("JniUtil.setQGUID", guid);
    }

    public static void setAdBlockEnabled(boolean enabled) {
        NativeHost.record("JniUtil.setAdBlockEnabled", enabled);
    }

    public static void SetX5ProxyEnable(boolean enable) {
        NativeHost.record("JniUtil.SetX5ProxyEnable", enable);
    }

    public static void setNetworkType(int type) {
        NativeHost.record("JniUtil.setNetworkType", type);
    }

    public static void setIOThreadPriority(int priority) {
        NativeHost.record("JniUtil.setIOThreadPriority", priority);
    }

    public static void setHasEverLogin(boolean flag) {
        NativeHost.record("JniUtil.setHasEverLogin", flag);
    }

    public static void setDirectWhiteList(String[] domains) {
        NativeHost.record("JniUtil.setDirectWhiteList", (Object) domains);
    }

    public static void setAPNType(int apnType) {
        NativeHost.record("JniUtil.setAPNType", apnType);
    }

    public static void setQProxyParam(String apnCode) {
        NativeHost.record("JniUtil.setQProxyParam", apnCode);
    }

    public static void setWupWhiteList(String[] list) {
        NativeHost.record("JniUtil.setWupWhiteList", (Object) list);
    }

    public static void setWupProxyList(String[] list) {
        NativeHost.record("JniUtil.setWupProxyList", (Object) list);
    }

    public static void startProxyChecking(int activeCheck) {
        NativeHost.record("JniUtil.startProxyChecking", activeCheck);
    }
}
