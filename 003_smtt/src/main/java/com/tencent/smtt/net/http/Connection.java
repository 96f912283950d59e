/*
 * Base of a connection to one host. Subclasses open and close the client connection for each
 * request and name the scheme; package-visible fields hold the host, certificate, recyclable
 * socket and open connection.
 */
package com.tencent.smtt.net.http;

import android.content.Context;
import android.net.http.SslCertificate;

import org.apache.http.HttpHost;

/**
 * A connection to one host, opened for each request by openConnection.
 */
abstract class Connection {
    /**
     * 20 s to connect and 30 s for reads; subclasses may override the getters below.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int SO_TIMEOUT = 30000;

    HttpHost mHost;
    SslCertificate mCertificate;
    SocketBundle mSocketBundleForRecycle;
    AndroidHttpClientConnection mHttpClientConnection;

    Connection(Context context, HttpHost host, RequestFeeder requestFeeder) {
        mHost = host;
    }

    abstract AndroidHttpClientConnection openConnection(Request req) throws java.io.IOException;

    abstract void closeConnection();

    abstract String getScheme();

    int getAppropriateConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    int getAppropriateSoTimeout() {
        return SO_TIMEOUT;
    }
}
