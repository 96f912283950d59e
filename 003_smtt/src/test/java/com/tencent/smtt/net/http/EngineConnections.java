package com.tencent.smtt.net.http;

import android.content.Context;

import java.io.IOException;

/**
 * Plays the core's request queue for the README example: opens the HttpConnection of a request.
 */
public class EngineConnections {
    public static AndroidHttpClientConnection open(Context context, Request req) throws IOException {
        return new HttpConnection(context, req.mHost, null, null).openConnection(req);
    }
}
