// Stand-in of the browser core engine's load listener (not part of 003_smtt): it hands a load's
// status, headers, data and end to the renderer; here each is recorded in host.NativeHost.
package com.tencent.smtt.webkit;

import com.tencent.smtt.net.http.Headers;

import host.NativeHost;

import java.nio.charset.StandardCharsets;

public class LoadListener {
    public void status(int majorVersion, int minorVersion, int code, String reasonPhrase) {
        NativeHost.record("LoadListener.status", majorVersion, minorVersion, code, reasonPhrase);
    }

    public void headers(Headers headers) {
        NativeHost.record("LoadListener.headers", headers.getContentLength(), headers.getHeaderByName("Content-Type"));
    }

    public void data(byte[] data, int length) {
        NativeHost.record("LoadListener.data", new String(data, 0, length, StandardCharsets.UTF_8));
    }

    public void endData() {
        NativeHost.record("LoadListener.endData");
    }

    public void error(int id, String description) {
        NativeHost.record("LoadListener.error", id, description);
    }
}
