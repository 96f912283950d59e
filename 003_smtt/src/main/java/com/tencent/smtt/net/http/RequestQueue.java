/*
 * Runs every queued request as a task on one executor thread, so requests go strictly one at a
 * time in the order queued, redirects included. load builds the Request whose volatile flag
 * RequestHandle.cancel sets. send reads the method, headers and body from the handle when it runs,
 * and relays the response to the handler unless that flag is set. It always closes any connection
 * it opened.
 */
package com.tencent.smtt.net.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;

/**
 * Loads its requests one after another on its own thread, each over an HttpConnection, and hands
 * each response to the request's EventHandler: status, headers, the body in chunks and endData, or
 * error. A cancelled request gets no further events.
 */
public class RequestQueue {
    private final Context mContext;
    /**
     * One worker thread for the whole queue, so a slow response holds back every request queued
     * after it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public RequestQueue(Context context) {
        mContext = context;
    }

    public RequestHandle queueRequest(String url, String method, Map<String, String> headers,
            EventHandler eventHandler, InputStream bodyProvider, int bodyLength) {
        RequestHandle handle = new RequestHandle(this, url, method, headers, eventHandler, bodyProvider, bodyLength);
        // Stored so that cancel reaches the flag; send already holds the same Request, so a task
        // that starts before this assignment does no harm.
        handle.mRequest = load(handle);
        return handle;
    }

    /** Ends the queue's thread once the requests queued so far are done. */
    public void shutdown() {
        // Tasks already queued still run, but the executor then refuses new ones, so a later
        // queueRequest or redirect throws RejectedExecutionException.
        mExecutor.shutdown();
    }

    Request load(final RequestHandle handle) {
        HttpHost host;
        try {
            URL u = new URL(handle.mUrl);
            host = new HttpHost(u.getHost(), u.getPort() != -1 ? u.getPort() : u.getDefaultPort(), u.getProtocol());
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL leaves a null host; send then
            // reports it to the handler as an error event instead of the caller getting an
            // exception.
            host = null;
        }
        final Request req = new Request(host, handle.mUrl, handle.mEventHandler, 0, false, false);
        mExecutor.execute(new Runnable() {
            public void run() {
                send(req, handle);
            }
        });
        return req;
    }

    private void send(Request req, RequestHandle handle) {
        EventHandler handler = req.getEventHandler();
        AndroidHttpClientConnection conn = null;
        try {
            if (req.mHost == null) {
                throw new IOException("bad url: " + req.getUrl());
            }
            conn = new HttpConnection(mContext, req.mHost, null, null).openConnection(req);
            if (conn == null) {
                return;
            }
            URL u = new URL(req.getUrl());
            BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest(handle.mMethod,
                    u.getFile().length() > 0 ? u.getFile() : "/");
            request.addHeader("Host", u.getPort() != -1 ? u.getHost() + ":" + u.getPort() : u.getHost());
            if (handle.mHeaders != null) {
                for (Map.Entry<String, String> header : handle.mHeaders.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            if (handle.mBody != null) {
                request.addHeader("Content-Length", String.valueOf(handle.mBodyLength));
                request.setEntity(new InputStreamEntity(handle.mBody, handle.mBodyLength));
            }
            conn.sendRequestHeader(request);
            if (handle.mBody != null) {
                conn.sendRequestEntity(request);
            }
            conn.flush();
            // Headers and entity are received before the cancel check, so a cancel during the
            // exchange lets it finish but suppresses every event after it.
            HttpResponse response = conn.receiveResponseHeader();
            conn.receiveResponseEntity(response);
            if (req.mCancelled) {
                return;
            }
            StatusLine status = response.getStatusLine();
            handler.status(status.getProtocolVersion().getMajor(), status.getProtocolVersion().getMinor(),
                    status.getStatusCode(), status.getReasonPhrase());
            StringBuilder raw = new StringBuilder();
            // The response headers are written back out as Name: value lines, so that
            // Headers.parse reads them in the raw form it expects.
            for (Header header : response.getAllHeaders()) {
                raw.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
            }
            Headers headers = new Headers();
            headers.parse(raw.toString());
            handler.headers(headers);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream in = entity.getContent();
                byte[] buffer = new byte[8192];
                // The cancel flag is checked before each 8192-byte read, so after a cancel no more
                // data and no endData arrive; the next read overwrites the buffer, so only its
                // first n bytes are valid, and only until data returns.
                for (int n; !req.mCancelled && (n = in.read(buffer)) != -1; ) {
                    handler.data(buffer, n);
                }
            }
            if (!req.mCancelled) {
                handler.endData();
            }
        } catch (IOException e) {
            if (!req.mCancelled) {
                // Transport and protocol failures alike reach the handler as error code -1, with
                // the exception's text.
                handler.error(-1, e.toString());
            }
        } catch (HttpException e) {
            if (!req.mCancelled) {
                handler.error(-1, e.toString());
            }
        } finally {
            if (conn != null) {
                try {
                    // Runs on every path that opened a connection; a failure to close is dropped,
                    // since the outcome has already been reported.
                    conn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
