package com.tencent.smtt.net.http;

/**
 * {@hide}
 * Interface for HTTP Requests provider.
 */
public interface RequestFeeder {
    /**
     * Return a request to be processed.
     */
    Request getRequest();

    /**
     * Pass a request back to be requeued.
     */
    void requeueRequest(Request r, boolean bBackground);
    
    /**
     * Like requeueRequest, but takes a delay instead of a background flag.
     */
    void requeueRequestDelay(Request r,int delay);
    
}
