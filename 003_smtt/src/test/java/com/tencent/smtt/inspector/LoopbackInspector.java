package com.tencent.smtt.inspector;

import com.tencent.smtt.util.IOUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Plays the core's native side for the inspector server: creates and starts it as the engine does
 * through JNI, listening on a free loopback port, and fetches its pages as a devtools client.
 */
public class LoopbackInspector {
    public static int port;

    public static InspectorServer start() throws Exception {
        InspectorServer.setInspectorServerSocketFactory(new IInspectorServerSocketFactory() {
            public IInspectorServerSocket createServerSocket() throws IOException {
                try {
                    Constructor<?> tcp = Class.forName(DefaultInspectorServerSocketFactory.class.getName() + "$TcpServerSocket")
                            .getDeclaredConstructor(int.class);
                    tcp.setAccessible(true);
                    IInspectorServerSocket socket = (IInspectorServerSocket) tcp.newInstance(0);
                    Field listener = socket.getClass().getDeclaredField("mServerSocket");
                    listener.setAccessible(true);
                    port = ((ServerSocket) listener.get(socket)).getLocalPort();
                    return socket;
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
        });
        Method create = InspectorServer.class.getDeclaredMethod("createServer");
        create.setAccessible(true);
        InspectorServer server = (InspectorServer) create.invoke(null);
        server.startJNI();
        return server;
    }

    /** Stops the server; true once its thread has ended. */
    public static boolean stop(InspectorServer server) {
        server.stopJNI();
        return !server.isAliveJNI();
    }

    public static Socket connect(String request) throws IOException {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(5000);
        socket.getOutputStream().write(request.getBytes("UTF-8"));
        return socket;
    }

    /** The whole answer to GET path. */
    public static String get(String path) throws IOException {
        Socket socket = connect("GET " + path + " HTTP/1.1\r\nHost: localhost\r\n\r\n");
        String answer = new String(IOUtils.toByteArray(socket.getInputStream()), "UTF-8");
        socket.close();
        return answer;
    }
}
