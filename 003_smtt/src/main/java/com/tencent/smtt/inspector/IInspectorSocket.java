/*
 * Declares the byte-stream connection contract that the inspector's socket wrappers implement: raw
 * reads and writes, stream access, millisecond timeouts, closing, and a separate shutdown step.
 */
package com.tencent.smtt.inspector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

interface IInspectorSocket {
    void close() throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    void write(byte[] b, int off, int len) throws IOException;

    void shutdown() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    int getSocketTimeout() throws IOException;

    boolean isClosed();

    void setSocketTimeout(int ms) throws IOException;
}
