package com.tencent.smtt.net.http;

import org.apache.http.impl.DefaultHttpClientConnection;

/**
 * The client side of an HTTP connection over a socket that is already connected: bind(socket,
 * params) applies the params' socket options and buffers.
 */
public class AndroidHttpClientConnection extends DefaultHttpClientConnection {
}
