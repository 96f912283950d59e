// Stand-in of the browser SDK's client (not the browser core): what a page's loading tells the app.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
