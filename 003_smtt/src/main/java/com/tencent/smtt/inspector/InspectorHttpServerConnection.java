/*
 * Adapts an IInspectorSocket to an HttpCore server connection, so that HTTP requests can be parsed
 * from it and responses written to it. The constructor wraps the socket's streams in 4096-byte
 * session buffers and passes them to init(). Open state, timeouts, shutdown and close are all
 * delegated to the socket.
 */
package com.tencent.smtt.inspector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.impl.AbstractHttpServerConnection;
import org.apache.http.impl.io.AbstractSessionInputBuffer;
import org.apache.http.impl.io.AbstractSessionOutputBuffer;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.io.SessionOutputBuffer;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

class InspectorHttpServerConnection extends AbstractHttpServerConnection {
    IInspectorSocket mSocket;

    InspectorHttpServerConnection(final IInspectorSocket s) throws IOException {
        mSocket = s;

        final HttpParams params = new BasicHttpParams();

        final SessionInputBuffer inbuffer = new InputBuffer(s.getInputStream(), params);
        final SessionOutputBuffer outbuffer = new OutputBuffer(s.getOutputStream(), params);
        init(inbuffer, outbuffer, params);
    }

    @Override
    public void close() throws IOException {
        mSocket.close();
    }

    @Override
    public int getSocketTimeout() {
        // Returns -1 when the socket cannot report its timeout.
        int ms = -1;
        try {
            ms = mSocket.getSocketTimeout();
        } catch (final IOException e) {
        }
        return ms;
    }

    @Override
    public boolean isOpen() {
        return !mSocket.isClosed();
    }

    @Override
    public void setSocketTimeout(final int ms) {
        // Failures are printed and swallowed, so callers get no sign that the timeout was not
        // applied.
        try {
            mSocket.setSocketTimeout(ms);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shutdown() throws IOException {
        mSocket.shutdown();
    }

    /**
     * Throws IllegalStateException with no message once the socket reports itself closed.
     */
    @Override
    protected void assertOpen() throws IllegalStateException {
        if (!isOpen()) {
            throw new IllegalStateException();
        }
    }

    static class OutputBuffer extends AbstractSessionOutputBuffer {

        public OutputBuffer(final OutputStream outputStream, final HttpParams params) {
            super();
            init(outputStream, 4096, params);
        }

    }

    static class InputBuffer extends AbstractSessionInputBuffer {
        InputStream mInputStream;

        public InputBuffer(final InputStream inputStream, final HttpParams params) {
            super();
            mInputStream = inputStream;
            init(inputStream, 4096, params);
        }

        /**
         * Answers at once without waiting: the timeout argument is unused, and only the underlying
         * stream's available() count is checked.
         */
        @Override
        public boolean isDataAvailable(final int timeout) throws IOException {
            if (mInputStream.available() > 0) {
                return true;
            }
            return false;
        }
    }

}
