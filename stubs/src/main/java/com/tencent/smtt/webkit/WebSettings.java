// Stand-in of the browser core engine's settings of a web view (not part of 003_smtt): the
// renderer, which reads them, is not rebuilt, so nothing keeps them.
package com.tencent.smtt.webkit;

public class WebSettings {
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
    }
}
