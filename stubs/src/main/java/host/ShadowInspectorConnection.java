// Stand-in of the browser core's inspector natives (the renderer's side of the devtools): it
// lists the pages set in `pages`, records what a devtools client sends, and sends it data.
package host;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.tencent.smtt.inspector.InspectorServer$Connection", isInAndroidSdk = false)
public class ShadowInspectorConnection {
    /** Pairs of page id and title: the pages open for inspection. */
    public static String[] pages = new String[0];
    /** The devtools connections open, oldest first. */
    public static final List<Object> connections = new CopyOnWriteArrayList<Object>();
    private static final Map<Object, ByteBuffer> pending = new ConcurrentHashMap<Object, ByteBuffer>();

    @RealObject
    private Object connection;

    @Implementation
    protected static String[] nativeCollectPages() {
        return pages;
    }

    @Implementation
    protected void nativeCreateConnection(int pageId) {
        NativeHost.record("Inspector.connect", pageId);
        connections.add(connection);
    }

    @Implementation
    protected void nativeDestroyConnection() {
        NativeHost.record("Inspector.disconnect");
        connections.remove(connection);
    }

    @Implementation
    protected void nativeReceivedData(ByteBuffer data, int position, int limit) {
        byte[] bytes = new byte[limit];
        data.get(bytes);
        NativeHost.record("Inspector.received", new String(bytes, StandardCharsets.UTF_8));
    }

    @Implementation
    protected ByteBuffer nativeCollectWriteData() {
        ByteBuffer data = pending.remove(connection);
        return data != null ? data : ByteBuffer.allocate(0);
    }

    /** Sends data to the devtools client of a connection, as the renderer does. */
    public static void send(Object connection, byte[] data) throws Exception {
        pending.put(connection, ByteBuffer.wrap(data));
        Method notify = connection.getClass().getDeclaredMethod("notifySendDataJNI");
        notify.setAccessible(true);
        notify.invoke(connection);
    }
}
