// Stand-in of the browser core engine's URL helpers (not part of 003_smtt): Android's.
package com.tencent.smtt.webkit;

public class URLUtil {
    public static String stripAnchor(String url) {
        return android.webkit.URLUtil.stripAnchor(url);
    }
}
