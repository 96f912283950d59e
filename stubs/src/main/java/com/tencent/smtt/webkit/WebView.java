// Stand-in of the browser core engine's web view (not part of 003_smtt): it hands each URL to the
// renderer (recorded in host.NativeHost), which would load it or, for "javascript:", run it.
package com.tencent.smtt.webkit;

import host.NativeHost;

public class WebView {
    public void loadUrl(String url) {
        NativeHost.record("WebView.loadUrl", url);
    }
}
