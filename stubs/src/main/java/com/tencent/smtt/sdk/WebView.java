// Stand-in of the browser SDK's view (not the browser core): a view over android.webkit.WebView,
// whichever core QbSdk found, so a page's HTML and its links can be seen; the SDK client hears the
// view's page events through an adapter.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }
}
