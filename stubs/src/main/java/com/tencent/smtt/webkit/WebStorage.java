// Stand-in of the browser core engine's web storage (not part of 003_smtt): deleting its data is
// the renderer's, so the call is recorded in host.NativeHost.
package com.tencent.smtt.webkit;

import host.NativeHost;

public class WebStorage {
    private static final WebStorage sInstance = new WebStorage();

    public static WebStorage getInstance() {
        return sInstance;
    }

    public void deleteAllData() {
        NativeHost.record("WebStorage.deleteAllData");
    }
}
