/*
 * Checks PageTracker end to end against a local HTTP server that records each request's path and
 * query in a queue. The tracker must refuse track before start and after stop. Between those
 * calls, each tracked page becomes one request carrying that page and the page tracked before it.
 * trackingServer is public and static so other tests can reuse the same recording server.
 */
package jp.co.galterix.android.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.galterix.android.TrackingTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTrackerTest {

    /** A started loopback tracking server that puts each request's path and query into got. */
    public static HttpServer trackingServer(BlockingQueue<String> got) throws IOException {
        // Port 0 lets the system pick a free port, which callers read back through getAddress; the
        // server binds to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            got.add(exchange.getRequestURI().toString());
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void trackSendsEachPageWithThePreviousOne() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<String>();
        HttpServer server = trackingServer(got);
        try {
            PageTracker tracker = new PageTracker(new TrackingTask("app", "uniq", "http://127.0.0.1:" + server.getAddress().getPort()));
            // Tracking before start must throw IllegalStateException.
            assertTrackThrows(tracker);
            tracker.start();
            tracker.track("top");
            tracker.track("quest");
            String first = got.poll(10, TimeUnit.SECONDS);
            // The first page goes out with an empty _pre_xtrack, and _xtid must be 36 hex digits
            // and dashes.
            assertTrue(first, first.matches("/p/track\\?_app=app&_xtid=[-0-9a-f]{36}&_xuniq=uniq&_xtrack=top&_pre_xtrack="));
            // The second request must equal the first except for the pages, so _xtid and every
            // other field stay the same across tracks.
            assertEquals(first.replace("top&_pre_xtrack=", "quest&_pre_xtrack=top"), got.poll(10, TimeUnit.SECONDS));
            tracker.stop();
            assertTrackThrows(tracker);
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    private static void assertTrackThrows(PageTracker tracker) {
        try {
            tracker.track("top");
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
