package com.tencent.smtt.net.http;

/**
 * Receives the events of a request's response: status, headers, the body in chunks, its end, or
 * an error.
 */
public interface EventHandler {
    void status(int major_version, int minor_version, int code, String reason_phrase);

    void headers(Headers headers);

    void data(byte[] data, int len);

    void endData();

    void error(int id, String description);

    void checkSecurityLevel();

    void updateUploadProgress(int transferredBytes, int contentLength, String url);
}
