/*
 * Checks where the message bus runs its observers. One registered with on runs in the posting
 * thread, one registered with onUI runs on the main looper once it is idled, and one registered
 * with onJS runs on a thread named JavaScript. Observers added under one name all get each
 * message, in the order they were added, until each is removed. Posting a name with no observer
 * adds nothing.
 */
package com.tencent.smtt.util.tbus;

import static host.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JNIBusTest {
    /**
     * The bus is a singleton shared by both tests, so each test uses its own message names.
     */
    private final JNIBus bus = JNIBus.getInstance();
    /**
     * Copy-on-write, because the JavaScript-thread observer adds entries while the test thread
     * reads.
     */
    private final List<String> got = new CopyOnWriteArrayList<String>();

    private JNIObserver observer(final String name) {
        return new JNIObserver() {
            public void notify(JNIBus bus, String msg, Object obj) {
                got.add(name + ":" + msg + "=" + obj + "@" + Thread.currentThread().getName());
            }
        };
    }

    @Test
    public void deliversEachMessageToItsObserverOnItsThread() throws Exception {
        String main = Thread.currentThread().getName();
        bus.on("wk.a", observer("1"));
        bus.post("wk.a", "x");
        bus.post("wk.none", "y");
        bus.onUI("wk.ui", observer("ui"));
        bus.post("wk.ui", "z");
        // Only the first post has arrived so far; the UI delivery waits until the main looper is
        // idled.
        assertEquals("[1:wk.a=x@" + main + "]", got.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ui:wk.ui=z@" + Looper.getMainLooper().getThread().getName(), got.get(1));
        bus.onJS("wk.js", observer("js"));
        bus.post("wk.js", "w");
        // Delivery on the JavaScript thread is asynchronous, so the test polls until a third entry
        // appears.
        await(() -> got.size() == 3);
        assertEquals("js:wk.js=w@JavaScript", got.get(2));
        bus.un("wk.a");
        bus.post("wk.a", "x");
        assertEquals(3, got.size());
    }

    @Test
    public void addedObserversShareAMessageUntilRemoved() {
        JNIObserver first = observer("1");
        JNIObserver second = observer("2");
        bus.addObserver("wk.b", first);
        bus.addObserver("wk.b", second);
        bus.post("wk.b", "x");
        bus.removeObserver("wk.b", first);
        bus.post("wk.b", "y");
        bus.removeObserver("wk.b", second);
        bus.post("wk.b", "z");
        JNIObserver lone = observer("3");
        bus.addObserver("wk.c", lone);
        // Removing a different observer with the same label leaves the added one in place, so
        // removal matches the instance.
        bus.removeObserver("wk.c", observer("3"));
        bus.post("wk.c", "x");
        bus.removeObserver("wk.c", lone);
        bus.post("wk.c", "y");
        String t = "@" + Thread.currentThread().getName();
        assertEquals("[1:wk.b=x" + t + ", 2:wk.b=x" + t + ", 2:wk.b=y" + t + ", 3:wk.c=x" + t + "]", got.toString());
    }
}
