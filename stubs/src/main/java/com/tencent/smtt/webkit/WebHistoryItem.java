// Stand-in of the browser core engine's history entry (not part of 003_smtt).
package com.tencent.smtt.webkit;

public class WebHistoryItem {
    private final String mUrl;

    public WebHistoryItem(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
