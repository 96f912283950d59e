package com.tencent.smtt.util.tbus;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Delivery is queued on the JS thread, one thread shared by all such observers, and this
 * returns at once.
 */
public class JNIJSThreadObserver extends JNIObserverWrapper {
    private static Handler sJSHandler;

    public JNIJSThreadObserver(JNIObserver observer) {
        super(observer);
    }

    private static synchronized Handler jsHandler() {
        if (sJSHandler == null) {
            HandlerThread thread = new HandlerThread("JavaScript");
            thread.start();
            sJSHandler = new Handler(thread.getLooper());
        }
        return sJSHandler;
    }

    public void notify(final JNIBus bus, final String msg, final Object object) {
        jsHandler().post(new Runnable() {
            public void run() {
                JNIJSThreadObserver.super.notify(bus, msg, object);
            }
        });
    }
}
