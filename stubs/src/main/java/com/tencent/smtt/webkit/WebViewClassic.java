// Stand-in of the browser core engine's web view (not part of 003_smtt): it hands the list box's
// reply to the renderer (recorded in host.NativeHost), which would apply it to the <select>.
package com.tencent.smtt.webkit;

import host.NativeHost;

public class WebViewClassic {
    public void replyListBox(int index) {
        NativeHost.record("WebViewClassic.replyListBox", index);
    }
}
