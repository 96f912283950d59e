/*
 * Runs a small HTTP and WebSocket server that lets an inspector front end reach pages held by
 * native code. A ServerThread accepts sockets from the server socket made by a replaceable
 * factory, and hands each socket to its own ConnectionThread. That thread builds a Connection,
 * which reads one HTTP request and answers it. Plain requests get an HTML index of native pages or
 * a 404, while upgrade requests complete a WebSocket handshake and register a native connection
 * for the chosen page id. Incoming bytes then go to native code through a direct buffer, and
 * native code asks for output through notifySendDataJNI, which queues the Connection on one shared
 * write thread that drains native data to the socket.
 */
package com.tencent.smtt.inspector;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.tencent.smtt.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;

public class InspectorServer {

    /**
     * Replaces the factory used by later createServer calls; servers already built keep the socket
     * they were given.
     */
    public static void setInspectorServerSocketFactory(IInspectorServerSocketFactory factory) {
        sServerSocketFactory = factory;
    }

    private static IInspectorServerSocketFactory sServerSocketFactory = new DefaultInspectorServerSocketFactory();


    /**
     * Returns null when the factory cannot open the server socket, so a caller must check the
     * result before starting it.
     */
    private static InspectorServer createServer() {
        IInspectorServerSocket serverSocket;
        try {
            serverSocket = sServerSocketFactory.createServerSocket();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new InspectorServer(serverSocket);
    }

    /**
     * The write thread starts here so that its Looper exists before WriteHandler is bound to it;
     * the accept thread is only created here and starts in startJNI.
     */
    private InspectorServer(IInspectorServerSocket socket) {
        mServerThread = new ServerThread(socket);
        mServerThread.setName("InspectorServer");
        mWriteThread.start();
        mWriteHandler = new WriteHandler(mWriteThread.getLooper());

    }

   /**
    * Clears the stop flag before starting, so that the accept loop enters its first iteration.
    */
   void startJNI() {
        if (!mServerThread.isAlive()) {
            mRequestStop = false;
            mServerThread.start();
        }
    }

   /**
    * The flag is set first so that the accept loop, once woken, takes no further connection; the
    * call then waits for the accept thread to end. Connection threads that were already started
    * are not joined.
    */
   void stopJNI() {
        mRequestStop = true;
        // An interrupt does not end a blocking accept(); closing the socket does.
        try {
            mServerThread.mServerSocket.close();
        } catch (IOException e) {
            // ignored
        }
        mServerThread.interrupt();
        try {
            mServerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

   boolean isAliveJNI() {
        return mServerThread.isAlive();
    }

    /**
     * Read by ServerThread's loop and written by startJNI and stopJNI on the caller's thread.
     */
    private boolean mRequestStop = false;
    private ServerThread mServerThread;

    /**
     * Runs the current thread's message queue from inside a caller's own code, and dispatches
     * messages until quitNow is called or a null message arrives. It must be built on a thread
     * that has a Looper, since the queue and the looper are taken from the current thread at
     * construction.
     */
    static class NestedLooper {
        public NestedLooper() {
            if (sNextMethod == null) {
                try {
                    // MessageQueue.next() is hidden, so it is reached by reflection
                    sNextMethod = MessageQueue.class.getDeclaredMethod("next");
                    sNextMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            // A private quit message that run recognizes by identity, so that no other message can
            // end the loop.
            mQuitMsg = Message.obtain();
            mLooper = Looper.myLooper();
        }

        private static Method sNextMethod;
        private final MessageQueue mMsgQueue = Looper.myQueue();
        private Message mQuitMsg;
        private boolean mQuitNow;
        private Looper mLooper;
        private Handler mHandler;

        /**
         * Blocks in the queue's own next() until a message is due; if reflection fails it returns
         * null, which run treats as the end of the loop.
         */
        private Message nextMessage()  {
            Message message = null;
            try {
                message = (Message) sNextMethod.invoke(mMsgQueue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return message;
        }

        /**
         * Each dispatched message is recycled afterwards; the quit message breaks out of the loop
         * before recycle, so it is not returned to the pool.
         */
        void run() {
            mQuitNow = false;
            while(!mQuitNow) {
                Message msg = nextMessage();
                if (msg == null || msg == mQuitMsg) break;
                msg.getTarget().dispatchMessage(msg);
                msg.recycle();
            }
        }

        /**
         * On the looper's own thread the flag alone ends run once the current dispatch returns.
         * From another thread, run may be blocked inside next(), so the quit message is posted to
         * wake it.
         */
        void quitNow() {
            mQuitNow = true;
            if (Thread.currentThread() != mLooper.getThread()) {
                if (mHandler==null) {
                    mHandler = new Handler(mLooper);
                }
                mHandler.sendMessage(mQuitMsg);
            }
        }
    }

    private static class WriteHandler extends Handler {
        private static final int HANDLE_WRITE_DATA = 0;
        /**
         * Scratch copy buffer shared by all connections; handleMessage runs only on the one write
         * thread, so it is never used by two writes at once.
         */
        private byte[] mBytes = new byte[4096];

        public WriteHandler(Looper looper) {
            super(looper);
        }

        public void requestWrite(Connection conn) {
            obtainMessage(HANDLE_WRITE_DATA, conn).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case HANDLE_WRITE_DATA: {
                Connection conn = (Connection)msg.obj;
                // Takes everything native code has queued for this connection and copies it out in
                // chunks of at most 4096 bytes. For example, 10000 bytes are written as 4096, 4096
                // and 1808.
                ByteBuffer buffer = conn.nativeCollectWriteData();
                IInspectorSocket socket = conn.mSocket;
                try {
                    while(!socket.isClosed() && buffer.hasRemaining()) {
                       int readBytes = Math.min(buffer.remaining(), mBytes.length);
                       buffer.get(mBytes, 0, readBytes);
                       socket.write(mBytes, 0, readBytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drops any further write requests for this connection that were queued meanwhile,
                // so several notifications collapse into this one pass.
                removeMessages(HANDLE_WRITE_DATA, conn);
                break;
            }
            }
        }
    }

    private HandlerThread mWriteThread = new HandlerThread("InspectorWriteThread");
    private WriteHandler mWriteHandler;

    private static String parsePageTitle(String title) {
        return title.length() == 0 ? "Untitled" : title;
    }

    /**
     * Answers plain HTTP. The root path gets an HTML list that links each native page to the
     * inspector front end, and any other path gets a 404. The method is static because it needs no
     * connection state.
     */
    public static HttpResponse handleHttpData(HttpRequest req) {
        HttpResponse response;
        String uri = req.getRequestLine().getUri();
        if (uri.length() == 0 || uri.equals("/")) {
            StringBuilder builder = new StringBuilder();
            String []pages = Connection.nativeCollectPages();
            // pages holds pairs of page id and page title
            for(int i = 0; i < pages.length; ) {
                builder.append("<li><a target=\"_blank\" href=\"http://devtools.example/inspector/inspector.html?host=localhost:9222&page=");
                // Both the id and the title are HTML-escaped before they are placed in the link.
                // Each iteration consumes two entries, so the array is expected to have an even
                // length.
                builder.append(TextUtils.htmlEncode(pages[i++]));
                builder.append("\">");
                builder.append(TextUtils.htmlEncode(parsePageTitle(pages[i++])));
                builder.append("</a></li>");
            }
            String data = String.format(sIndexPageTemplate, builder.toString());
            response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
            try {
                // If UTF-8 were unsupported, the 200 response would be sent with no entity.
                response.setEntity(new StringEntity(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // ignored
            }
        } else {
            response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
        }
        return response;
    }

    private final static String sPagePrefix = "/devtools/page/";
    /**
     * Takes the text after the last page prefix and drops one trailing slash. For example,
     * "/devtools/page/7/" becomes "7" and returns 7, while "/devtools/page/" or
     * "/devtools/page/abc" returns -1, as does a URI without the prefix.
     */
    public static int parsePageId(String uri) {
        int off = uri.lastIndexOf(sPagePrefix);
        int id = -1;
        if (off >= 0) {
            String remains = uri.substring(off + sPagePrefix.length());
            if (remains.length() != 0) {
                if (remains.endsWith("/")) {
                    remains = remains.substring(0, remains.length() - 1);
                }
                try {
                    id = Integer.parseInt(remains);
                } catch (NumberFormatException e) {
                    // ignored
                }
            }
        }
        return id;
    }

    // Old-style WebSocket key: the key's digits divided by its number of spaces
    private static int computeWSKeyValue(String k) {
        // For example, the key "1 2 3" collects the digits "123" and counts 2 spaces, giving 123 /
        // 2 = 61 in integer division.
        StringBuilder nums = new StringBuilder();
        int blanks = 0;
        for(int i=0, len = k.length(); i < len; ++i) {
            char ch = k.charAt(i);
            if (ch >= '0' && ch <= '9') {
                nums.append(ch);
            } else if (ch == ' ') {
                blanks++; 
            }
        }
        // A key without spaces yields 0 rather than dividing by zero.
        return  blanks>0 ? Integer.parseInt(nums.toString()) / blanks : 0;
    }

    private static String computeWebSocketResponseBody(String key1, String key2, String k3) {
        int num1 = computeWSKeyValue(key1);
        int num2 = computeWSKeyValue(key2);
        // The two values are joined as decimal text before the body; for example, 61 and 5 give
        // "615" followed by k3. The 16 raw MD5 bytes are turned into a String using the platform
        // charset.
        return new String(digest(("" + num1 + num2 + k3).getBytes(), "MD5"));
    }

    private static String getHeader(HttpRequest req, String k, String defVal) {
        Header hdr = req.getFirstHeader(k);
        return hdr != null ? hdr.getValue() : defVal;
    }

    /**
     * Returns null when the algorithm is unavailable.
     */
    private static byte[] digest(byte[] value, String algo) {
        MessageDigest digester = null;
        try {
            digester = MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        digester.reset();
        digester.update(value);
        return digester.digest();
    }

    /**
     * Fixed value that the standard WebSocket handshake appends to the client key before hashing.
     */
    private static final String sMagicString = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static String computeAccpetKey(String wsReqKey) {
        String key = wsReqKey + sMagicString;
        return Base64.encodeToString(digest(key.getBytes(), "SHA-1"), 2);
    }

    /**
     * Lives for one client socket. Its constructor performs the whole HTTP exchange; afterwards
     * only WebSocket connections stay open, with a native peer created for their page.
     */
    static class Connection {
        Connection(InspectorServer server, IInspectorSocket socket) throws Exception {
            mSocket = socket;
            mServer = server;
            HttpServerConnection conn = new InspectorHttpServerConnection(socket);
            HttpRequest request = conn.receiveRequestHeader();
            HttpResponse response = handleHttpRequest(request);
            conn.sendResponseHeader(response);
            conn.sendResponseEntity(response);
            conn.flush();
            // The flag is set during handleHttpRequest. A non-upgrade request closes the socket
            // here, and ConnectionThread sees that through isClosed and skips its read loop.
            if (mIsWebSocketConnection) {
                nativeCreateConnection(mPageId);
            } else {
                mSocket.close();
            }
        }

        /**
         * Only WebSocket connections created a native peer, so only they release one.
         */
        public void destroyConnection() {
            if (mIsWebSocketConnection) {
                nativeDestroyConnection();
            }
        }
    
        public void handleRead(ByteBuffer buffer) {
            // Passes the buffer's readable window. ConnectionThread flips the buffer before
            // calling, so position is 0 and remaining equals the number of bytes read.
            nativeReceivedData(buffer, buffer.position(), buffer.remaining());
        }

        private int mNativeData;
        private int mPageId;
        private IInspectorSocket mSocket;
        private InspectorServer mServer;
        private boolean mIsWebSocketConnection;

        private native void nativeCreateConnection(int pageId);
        private native void nativeDestroyConnection();
        private native ByteBuffer nativeCollectWriteData();
        private native void nativeReceivedData(ByteBuffer data, int position, int limit);
        private static native String[] nativeCollectPages();

        private void closeJNI() {
            try {
                mSocket.close();
            } catch (IOException e) {
                // ignored
            }
        }

        /**
         * Native code calls this when output is ready. It only queues work on the write thread, so
         * it returns at once, and it always returns true.
         */
        private boolean notifySendDataJNI() {
            mServer.mWriteHandler.requestWrite(this);
            return true;
        }

        private HttpResponse handleHttpRequest(HttpRequest req) throws IllegalStateException, IOException {
            HttpResponse res = null;
            // Upgrade is matched case-insensitively; a missing header defaults to empty, so the
            // request falls through to plain HTTP.
            if (getHeader(req, "Upgrade", "").equalsIgnoreCase("WebSocket")) {
                final String uri = req.getRequestLine().getUri();
                int pageId = parsePageId(uri);
                if (pageId < 0) {
                    res = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Inspectable page not found");
                } else {
                    mPageId = pageId;
                    // A Sec-WebSocket-Key header selects the newer handshake; without it, the
                    // Key1/Key2 form with a request body is tried.
                    String wsReqKey = getHeader(req, "Sec-WebSocket-Key", null); 
                    if (wsReqKey != null) {
                        res = new BasicHttpResponse(HttpVersion.HTTP_1_1, 101, "WebSocket Handshake Protocol");
                        res.addHeader("Upgrade", "WebSocket");
                        res.addHeader("Connection", "Upgrade");
                        res.addHeader("Sec-WebSocket-Accept", computeAccpetKey(wsReqKey));
                        String wsProtocol = getHeader(req, "Sec-WebSocket-Protocol", null);
                        if (wsProtocol != null) {
                            res.addHeader("Sec-WebSocket-Protocol", wsProtocol);
                        }
                    } else if (req instanceof HttpEntityEnclosingRequest) {
                        String wsReqKey1 = getHeader(req, "Sec-WebSocket-Key1", null);
                        String wsReqKey2 = getHeader(req, "Sec-WebSocket-Key2", null);
                        if (wsReqKey1 != null && wsReqKey2 != null) {
                            res = new BasicHttpResponse(HttpVersion.HTTP_1_1, 101,  "WebSocket Handshake Protocol");
                            HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest)req;
                            HttpEntity entity = entityRequest.getEntity();
                            InputStream is = entity.getContent();
                            StringBuilder sb = new StringBuilder();
                            ByteBuffer buffer = ByteBuffer.allocate(64);
                            // Reads the body to its end in 64-byte pieces and decodes each piece
                            // with the platform charset.
                            for(int nRead; (nRead = is.read(buffer.array())) > 0; ) {
                                sb.append(new String(buffer.array(), 0, nRead));
                            }
                            String body = sb.toString();
                            res.setEntity(new StringEntity(computeWebSocketResponseBody(wsReqKey1, wsReqKey2, body)));
                        }
                   }
                   // Marked as WebSocket whenever the page id parses, whichever handshake branch
                   // matched.
                   mIsWebSocketConnection = true;
                }
            } else {
                res = handleHttpData(req);
            }
            return res;
        }
    }

    /**
     * One thread per accepted socket. It first runs the HTTP exchange; then, if the socket is
     * still open, it pumps reads into native code until end of stream or an IOException.
     */
    private static class ConnectionThread extends Thread {
        private boolean mRequestStop = false;
        private IInspectorSocket mSocket;
        private Connection mConnection;
        private InspectorServer mServer;

        public ConnectionThread(InspectorServer server, IInspectorSocket socket) {
            mSocket = socket;
            mServer = server;
        }

        public void run() {
            try {
                mConnection = new Connection(mServer, mSocket);
            } catch(Exception e) {
                e.printStackTrace();
                // If the exchange throws, no native connection was created, so there is nothing to
                // destroy.
                return;
            }
            if (!mSocket.isClosed()) {
                byte[] bytes = new byte[4096];
                // Native code receives a direct buffer; each read copies bytes from the heap array
                // into it, and the buffer is reused for every read.
                ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(bytes.length);
                try {
                    while(!mRequestStop) {
                       int nRead = mSocket.read(bytes, 0, bytes.length);
                       // A negative count means the peer closed the stream.
                       if (nRead < 0) break;
                       nativeBuffer.clear();
                       nativeBuffer.put(bytes, 0, nRead);
                       nativeBuffer.flip();
                       mConnection.handleRead(nativeBuffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after either end of stream or an IOException, so the native peer is
                // released in both cases.
                mConnection.destroyConnection();
            }
        }
    }

    /**
     * An inner class, so it reads the server's own mRequestStop. Each accepted socket gets a new
     * thread, with no limit on how many.
     */
    private class ServerThread extends Thread {
        IInspectorServerSocket mServerSocket;

        public ServerThread(IInspectorServerSocket	socket) {
            mServerSocket = socket;
        }

        public void run() {
            try {
                while (!mRequestStop) {
                    IInspectorSocket socket = mServerSocket.accept();
                    ConnectionThread connectionThread = new ConnectionThread(InspectorServer.this, socket);
                    connectionThread.start();
                }
            } catch (IOException ec) {
                ec.printStackTrace();
            } finally {
                try {
                    // Closes the server socket whether the loop ended by a stop request or by an
                    // error.
                    mServerSocket.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    private static final String sIndexPageTemplate = 
		"<html><head>"
		+ "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"> "
		+ "<title>SMTT Inspector</title><body>"
		+ "<h1>Inspector pages</h1><ul>"
        + "%s"
        + "</ul>"
        + "</body></html>";
}
