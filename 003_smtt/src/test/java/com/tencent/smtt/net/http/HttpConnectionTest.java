/*
 * Opens connections through EngineConnections to a loopback ServerSocket that each test instance
 * creates. A successful open must hand back a connection bound to the socket the server accepted,
 * record the request's begin time and cache localhost's address. A refused connect must throw
 * IOException, record phase 2 on the request and leave no DNS entry.
 */
package com.tencent.smtt.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.smtt.util.Apn;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
    /**
     * Port 0 picks a free port; the 2-second accept timeout makes a missing connection fail rather
     * than hang.
     */
    private final ServerSocket server;

    public HttpConnectionTest() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(2000);
    }

    private Request request(int port) {
        return new Request(new HttpHost("localhost", port), "http://localhost:" + port + "/", null, 0, true, false);
    }

    @Before
    public void setUp() throws Exception {
        // Fresh DNS manager and database, so findIp reflects only this test's connect.
        DnsManagerTest.reset(true);
    }

    @Test
    public void opensABoundConnectionThroughTheConnectionManager() throws Exception {
        Request req = request(server.getLocalPort());
        AndroidHttpClientConnection conn = EngineConnections.open(RuntimeEnvironment.getApplication(), req);
        Socket accepted = server.accept();
        assertTrue(conn.isOpen());
        // The connection's local port equals the accepted socket's remote port, so both ends
        // belong to the same TCP connection.
        assertEquals(accepted.getPort(), conn.getLocalPort());
        assertTrue(req.httpBeginTime > 0);
        assertEquals("127.0.0.1", DnsManager.getInstance().findIp("localhost", Apn.getCurApnType()));
        conn.close();
    }

    @Test
    public void aFailedConnectDropsTheDnsEntry() throws Exception {
        int closedPort = server.getLocalPort();
        // Closing the listener leaves its port unbound, so the connect is refused.
        server.close();
        Request req = request(closedPort);
        try {
            EngineConnections.open(RuntimeEnvironment.getApplication(), req);
            fail();
        } catch (IOException e) {
            assertEquals(2, req.exceptionPhase);
        }
        assertNull(DnsManager.getInstance().findIp("localhost", Apn.getCurApnType()));
    }
}
