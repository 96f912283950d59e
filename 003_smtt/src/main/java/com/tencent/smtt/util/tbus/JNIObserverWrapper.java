package com.tencent.smtt.util.tbus;

/**
 * Hands each message on to the observer it wraps; subclasses choose the thread.
 */
public class JNIObserverWrapper implements JNIObserver {
    private final JNIObserver mObserver;

    public JNIObserverWrapper(JNIObserver observer) {
        mObserver = observer;
    }

    public void notify(JNIBus bus, String msg, Object obj) {
        mObserver.notify(bus, msg, obj);
    }
}
