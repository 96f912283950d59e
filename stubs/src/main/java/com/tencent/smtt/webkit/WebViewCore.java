// Stand-in of the browser core engine's WebCore thread (not part of 003_smtt): its handler is the
// main looper's here, so a post runs after the caller returns, in order.
package com.tencent.smtt.webkit;

import android.os.Handler;
import android.os.Looper;

public class WebViewCore {
    public static void handlerPost(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
