package com.tencent.smtt.net.http;

/**
 * A resolved address and the milliseconds the lookup took (0 when it came from the cache).
 */
public class DNSResult {
    public String mIP;
    public int mTimeCostForResolve;
}
