// Stand-in of the browser core engine's web view (not part of 003_smtt): a plain view; what it
// hands the renderer (a URL to load or, for "javascript:", to run) is recorded in host.NativeHost.
package com.tencent.smtt.webkit;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.tencent.smtt.webkit.glvideo.GLVideoView;

import host.NativeHost;

public class WebView extends AbsoluteLayout {
    public WebView(Context context) {
        super(context);
    }

    /** Tells the renderer that the GL view of the page's plug-ins can draw. */
    public void sendPluginDrawMsg(GLVideoView view) {
        NativeHost.record("WebView.sendPluginDrawMsg");
    }

    public void loadUrl(String url) {
        NativeHost.record("WebView.loadUrl", url);
    }
}
