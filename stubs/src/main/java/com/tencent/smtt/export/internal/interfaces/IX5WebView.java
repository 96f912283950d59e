// Stand-in of the browser core's exported web view interface (not part of 003_smtt).
package com.tencent.smtt.export.internal.interfaces;

public interface IX5WebView {
    void loadUrl(String url);
}
