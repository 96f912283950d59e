/*
 * Starts a real InspectorServer on a loopback port through LoopbackInspector and talks to it over
 * raw sockets as a devtools client. setUp clears the native log, gives the shadow connection a
 * page list of id and title pairs, and starts the server; tearDown asserts that its thread has
 * stopped. One test checks the HTML page index, a WebSocket upgrade and bytes relayed in both
 * directions; the other checks 404 answers and page id parsing.
 */
package com.tencent.smtt.inspector;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.NativeHost;
import host.ShadowInspectorConnection;

import java.io.InputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InspectorServerTest {
    /**
     * Started fresh in setUp and stopped in tearDown.
     */
    private InspectorServer server;

    private static Socket upgrade(String path) throws Exception {
        // The server must answer this key with the Accept value checked at 189, which is derived
        // from the key as the WebSocket handshake defines.
        return LoopbackInspector.connect("GET " + path + " HTTP/1.1\r\nHost: localhost\r\nUpgrade: websocket\r\n"
                + "Connection: Upgrade\r\nSec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\n\r\n");
    }

    /** The answer's head, up to its blank line. */
    private static String head(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reads one byte at a time and stops at the blank line, so frame bytes sent after the head
        // stay unread for later reads; it also stops at end of stream.
        for (int c; !sb.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    @Before
    public void setUp() throws Exception {
        NativeHost.clear();
        // Pairs of id then title: page 1 "Home" and page 2 with an empty title, which the index
        // shows as "Untitled".
        ShadowInspectorConnection.pages = new String[] {"1", "Home", "2", ""};
        server = LoopbackInspector.start();
    }

    @After
    public void tearDown() {
        assertTrue(LoopbackInspector.stop(server));
    }

    @Test
    public void listsPagesAndRelaysDevtoolsDataBothWays() throws Exception {
        String index = LoopbackInspector.get("/");
        assertTrue(index.startsWith("HTTP/1.1 200 OK"));
        assertTrue(index.contains("page=1\">Home</a></li><li><a target=\"_blank\" href=\"http://devtools.example/inspector/inspector.html?host=localhost:9222&page=2\">Untitled</a>"));

        Socket ws = upgrade("/devtools/page/1");
        String head = head(ws.getInputStream());
        assertTrue(head.startsWith("HTTP/1.1 101"));
        assertTrue(head.contains("Sec-WebSocket-Accept: s3pPLMBiTxaQ9kYGzzhZRbK+xOo=\r\n"));
        ws.getOutputStream().write("ping".getBytes());
        // The relay runs on the server's thread, so the test polls until the client's bytes reach
        // the native side; the connect for page 1 is logged before them.
        await(() -> NativeHost.calls().contains("Inspector.received[ping]"));
        assertEquals("Inspector.connect[1]", NativeHost.calls().get(0));
        // Sends from the core side through the first open connection; the four bytes arrive raw on
        // the client socket.
        ShadowInspectorConnection.send(ShadowInspectorConnection.connections.get(0), "pong".getBytes());
        byte[] b = new byte[4];
        // Loops because a single read may return fewer than the 4 bytes requested.
        for (int n = 0; n < 4; ) n += ws.getInputStream().read(b, n, 4 - n);
        assertEquals("pong", new String(b));
        ws.close();
        // Closing the client socket makes the server report the disconnect.
        await(() -> NativeHost.calls().contains("Inspector.disconnect"));
    }

    @Test
    public void answers404ElsewhereAndToUnknownPages() throws Exception {
        assertEquals("HTTP/1.1 404 Not Found\r\n\r\n", LoopbackInspector.get("/json"));
        Socket ws = upgrade("/devtools/page/home");
        // A non-numeric page id gets a 404, and the server then closes the socket, so the next
        // read returns -1.
        assertEquals("HTTP/1.1 404 Inspectable page not found\r\n\r\n", head(ws.getInputStream()));
        assertEquals(-1, ws.getInputStream().read());
        // A trailing slash is accepted, and a missing id gives -1.
        assertEquals(7, InspectorServer.parsePageId("/devtools/page/7/"));
        assertEquals(-1, InspectorServer.parsePageId("/devtools/page/"));
        // Neither rejected request reaches the native side.
        assertTrue(NativeHost.calls().isEmpty());
    }
}
