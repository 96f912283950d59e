// Stand-in of the browser core engine's settings of a web view (not part of 003_smtt).
package com.tencent.smtt.webkit;

public class WebSettings {
    private boolean mAllowUniversalAccessFromFileURLs;
    private boolean mAllowFileAccessFromFileURLs;

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mAllowUniversalAccessFromFileURLs = flag;
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mAllowFileAccessFromFileURLs = flag;
    }
}
