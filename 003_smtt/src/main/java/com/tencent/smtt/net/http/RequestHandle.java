package com.tencent.smtt.net.http;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A request queued in a RequestQueue: it can be cancelled, or sent on to where a redirect points.
 */
public class RequestHandle {
    private static final int MAX_REDIRECT_COUNT = 16;

    private final RequestQueue mQueue;
    String mUrl;
    String mMethod;
    Map<String, String> mHeaders;
    final EventHandler mEventHandler;
    InputStream mBody;
    int mBodyLength;
    Request mRequest;
    private int mRedirectCount;

    RequestHandle(RequestQueue queue, String url, String method, Map<String, String> headers,
            EventHandler eventHandler, InputStream body, int bodyLength) {
        mQueue = queue;
        mUrl = url;
        mMethod = method;
        mHeaders = headers;
        mEventHandler = eventHandler;
        mBody = body;
        mBodyLength = bodyLength;
    }

    /** The handler gets no further events of the request. */
    public void cancel() {
        mRequest.mCancelled = true;
    }

    /**
     * Loads redirectTo in place of the request, with cacheHeaders added to its headers. Past 16
     * redirects the handler gets an error instead, and false is returned.
     */
    public boolean setupRedirect(String redirectTo, int statusCode, Map<String, String> cacheHeaders) {
        if (++mRedirectCount > MAX_REDIRECT_COUNT) {
            mEventHandler.error(-1, "too many redirects: " + redirectTo);
            return false;
        }
        Map<String, String> headers = new HashMap<String, String>();
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        headers.putAll(cacheHeaders);
        if (mBody != null && statusCode != 307 && statusCode != 308) {
            mMethod = "GET";
            mBody = null;
            mBodyLength = 0;
            headers.remove("Content-Type");
            headers.remove("Content-Length");
        }
        mHeaders = headers;
        mUrl = redirectTo;
        mRequest = mQueue.load(this);
        return true;
    }
}
