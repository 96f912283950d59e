// Stand-in of the Cocos2d-x engine's web view helper (not the engine): a browser view laid over
// the engine's view in the activity's content layout.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

public class Cocos2dxWebView {
    protected static Context sContext = null;
    protected static FrameLayout sLayout = null;
    /** Whether the browser core's view is used rather than the system one. */
    public static boolean useX5Brow = false;

    protected WebView mWebView = null;

    static void setContext(Context context, FrameLayout layout) {
        sContext = context;
        sLayout = layout;
    }

    public Cocos2dxWebView() {
        mWebView = new WebView(sContext);
        sLayout.addView(mWebView);
    }

    public void loadURL(String url) {
        mWebView.loadUrl(url);
    }

    public void destroy() {
        if (mWebView != null) {
            sLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
    }
}
