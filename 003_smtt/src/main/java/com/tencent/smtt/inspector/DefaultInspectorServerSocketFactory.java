/*
 * Builds the inspector's listening endpoint and wraps the connections it accepts behind the
 * IInspectorSocket interfaces. createServerSocket opens a TCP server on the loopback address at
 * port 9222. Each accept() wraps the client Socket in a TcpSocket that delegates reads, writes,
 * timeouts and closing to that socket. Local (Unix-domain) counterparts follow the same pattern:
 * UnixServerSocket accepts LocalSockets and wraps them in UnixSocket. On the server-side wrappers
 * the stream, read and write methods are inert, because only accept, close and the timeouts carry
 * meaning there.
 */
package com.tencent.smtt.inspector;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

class DefaultInspectorServerSocketFactory implements IInspectorServerSocketFactory {

    /**
     * The streams are captured once in the constructor, so getInputStream and getOutputStream
     * return the same objects for the whole life of the connection.
     */
    private static class TcpSocket implements IInspectorSocket {
        private Socket mSocket;
        private OutputStream mOutputStream;
        private InputStream mInputStream;

        public TcpSocket(final Socket s) throws IOException {
            mSocket = s;
            mOutputStream = s.getOutputStream();
            mInputStream = s.getInputStream();
        }

        @Override
        public void close() throws IOException {
            mSocket.close();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return mInputStream;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return mOutputStream;
        }

        @Override
        public boolean isClosed() {
            return mSocket.isClosed();
        }

        @Override
        public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            return mInputStream.read(buffer, byteOffset, byteCount);
        }

        @Override
        public void write(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            mOutputStream.write(buffer, byteOffset, byteCount);
        }

        @Override
        public int getSocketTimeout() throws IOException {
            return mSocket.getSoTimeout();
        }

        @Override
        public void setSocketTimeout(final int ms) throws IOException {
            mSocket.setSoTimeout(ms);
        }

        /**
         * Half-closes both directions without releasing the socket; close() is still needed
         * afterwards.
         */
        @Override
        public void shutdown() throws IOException {
            mSocket.shutdownInput();
            mSocket.shutdownOutput();
        }
    }

    /**
     * The server-side wrapper returns null streams, reads 0 bytes and ignores writes, since data
     * flows only through the sockets that accept() produces.
     */
    private static class TcpServerSocket implements IInspectorServerSocket {
        private ServerSocket mServerSocket;

        TcpServerSocket(final int port) throws IOException {
            // A null host name resolves to the loopback address, so only processes on the device
            // can connect. A backlog of 0 lets the platform pick its default queue length.
            mServerSocket = new ServerSocket(port, 0, InetAddress.getByName(null));
        }

        @Override
        public void close() throws IOException {
            mServerSocket.close();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return null;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return null;
        }

        @Override
        public boolean isClosed() {
            return mServerSocket.isClosed();
        }

        @Override
        public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            return 0;
        }

        @Override
        public void write(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {

        }

        @Override
        public int getSocketTimeout() throws IOException {
            return mServerSocket.getSoTimeout();
        }

        @Override
        public void setSocketTimeout(final int ms) throws IOException {
            mServerSocket.setSoTimeout(ms);
        }

        @Override
        public void shutdown() throws IOException {
            mServerSocket.close();
        }

        @Override
        public IInspectorSocket accept() throws IOException {
            // Blocks until a client connects, or until the timeout set through setSocketTimeout
            // expires, in which case a SocketTimeoutException is thrown.
            final Socket socket = mServerSocket.accept();
            return socket == null ? null : new TcpSocket(socket);
        }
    }

    /**
     * Wraps one accepted LocalSocket connection. accept() returns null because this object is a
     * connection, not a listener.
     */
    private static class UnixSocket implements IInspectorServerSocket {
        private LocalSocket mSocket;
        private InputStream mInput;
        private OutputStream mOutput;

        public UnixSocket(final LocalSocket s) throws IOException {
            mSocket = s;
            mInput = s.getInputStream();
            mOutput = s.getOutputStream();
        }

        @Override
        public void close() throws IOException {
            mSocket.close();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return mInput;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return mOutput;
        }

        @Override
        public boolean isClosed() {
            // The socket counts as closed once it no longer has a file descriptor.
            return mSocket.getFileDescriptor() == null;
        }

        @Override
        public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            return mInput.read(buffer, byteOffset, byteCount);
        }

        @Override
        public void write(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            mOutput.write(buffer, byteOffset, byteCount);
        }

        @Override
        public int getSocketTimeout() throws IOException {
            return mSocket.getSoTimeout();
        }

        @Override
        public void setSocketTimeout(final int ms) throws IOException {
            mSocket.setSoTimeout(ms);
        }

        @Override
        public void shutdown() throws IOException {
            mSocket.close();
        }

        @Override
        public IInspectorSocket accept() throws IOException {
            return null;
        }
    }

    /**
     * Closed state is a flag that only close() sets. shutdown() closes the socket but leaves
     * isClosed() reporting false. Timeouts are not supported: the getter returns 0 and the setter
     * does nothing.
     */
    private static class UnixServerSocket implements IInspectorServerSocket {
        private LocalServerSocket mSocket;
        private boolean mClosed = false;

        public UnixServerSocket(final LocalServerSocket s) {
            mSocket = s;
        }

        /**
         * On Android a LocalServerSocket created by name listens in the Linux abstract socket
         * namespace.
         */
        public UnixServerSocket(final String name) throws IOException {
            this(new LocalServerSocket(name));
        }

        @Override
        public void close() throws IOException {
            mClosed = true;
            mSocket.close();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return null;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return null;
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }

        @Override
        public int read(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {
            return 0;
        }

        @Override
        public void write(final byte[] buffer, final int byteOffset, final int byteCount) throws IOException {

        }

        @Override
        public int getSocketTimeout() throws IOException {
            return 0;
        }

        @Override
        public void setSocketTimeout(final int ms) throws IOException {
        }

        @Override
        public void shutdown() throws IOException {
            mSocket.close();
        }

        @Override
        public IInspectorSocket accept() throws IOException {
            // Blocks until a local client connects, then wraps the connection so it can be read
            // and written.
            return new UnixSocket(mSocket.accept());
        }
    }

    public static final boolean useUnixSocket = false;

    public static final String DEFAULT_UNIX_SOCKET_NAME = "qb_devtools_remote";
    
    public static final int DEFAULT_TCP_SERVER_PORT = 9222;

    /**
     * Always builds the TCP server on DEFAULT_TCP_SERVER_PORT; the Unix-socket constants are not
     * read here.
     */
    @Override
    public IInspectorServerSocket createServerSocket() throws IOException {
        final IInspectorServerSocket socket = new TcpServerSocket(DEFAULT_TCP_SERVER_PORT);
        return socket;
        
    }

}
