package com.tencent.smtt.net.http;

import com.tencent.smtt.util.MttLog;

import org.apache.http.HttpHost;

/**
 * One request for a resource, with the timings and the failure phase of its connection attempt.
 */
public class Request {
    HttpHost mHost;
    String url;
    volatile boolean mCancelled;
    long httpBeginTime;
    int dnsTime;
    int connectTime;
    int waitConnectOverTime;
    /** 1: the host's name did not resolve; 2: another I/O failure. */
    int exceptionPhase;

    private final EventHandler mEventHandler;
    private final int mResourceType;
    private final boolean mIsMainResource;
    private final boolean mUsingQProxy;

    public Request(HttpHost host, String url, EventHandler eventHandler, int resourceType,
            boolean isMainResource, boolean usingQProxy) {
        mHost = host;
        this.url = url;
        mEventHandler = eventHandler;
        mResourceType = resourceType;
        mIsMainResource = isMainResource;
        mUsingQProxy = usingQProxy;
    }

    public String getUrl() {
        return url;
    }

    public EventHandler getEventHandler() {
        return mEventHandler;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public boolean isMainResource() {
        return mIsMainResource;
    }

    public boolean isUsingQProxy() {
        return mUsingQProxy;
    }

    /** Logs the failed attempt: its phase and its timings. */
    void failureReport() {
        MttLog.e("request failed, phase=" + exceptionPhase + ", dnsTime=" + dnsTime + ", connectTime=" + connectTime
                + ", waitConnectTime=" + waitConnectOverTime + ", url=" + url);
    }

    /** Clears the attempt's timings, so that a retry measures its own. */
    void reset() {
        httpBeginTime = 0;
        dnsTime = 0;
        connectTime = 0;
        waitConnectOverTime = 0;
    }
}
