package com.tencent.smtt.net.http;

import android.net.http.SslCertificate;

/**
 * Receives the events of a request's response: status, headers, the body in chunks, its end, or
 * an error.
 */
public interface EventHandler {
    void status(int major_version, int minor_version, int code, String reason_phrase);

    void headers(Headers headers);

    void data(byte[] data, int len);

    void endData();

    void certificate(SslCertificate certificate);

    void error(int id, String description);

    boolean handleSslErrorRequest(X5SslError error);

    void checkSecurityLevel();

    void updateUploadProgress(int transferredBytes, int contentLength, String url);
}
