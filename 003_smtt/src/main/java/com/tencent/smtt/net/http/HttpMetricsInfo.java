/*
 * Mutable holder for one HTTP exchange's URL, MIME type, status and byte counts.
 */
package com.tencent.smtt.net.http;

public class HttpMetricsInfo {
    public String url;
    public String mimeType;
    public int stateCode;
    public long receivedBytes;
    public long sentBytes;
}
