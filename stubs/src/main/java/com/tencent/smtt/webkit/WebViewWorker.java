// Stand-in of the browser core engine's worker (not part of 003_smtt): on the main looper its
// handler empties the cache table (109) and clears the private-browsing entries (122); report
// data (121) has no receiver here.
package com.tencent.smtt.webkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

public class WebViewWorker {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 109) {
                        CacheManager.clearCache();
                    } else if (msg.what == 122) {
                        CacheManager.clearPrivateBrowsingCache();
                    }
                }
            };
        }
        return sHandler;
    }

    /** The ad-block rules of a page, kept in the cache folder. */
    public static class CacheAdData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mUrl;
    }
}
