/*
 * Fans one bus message out to a list of observers guarded by this object's lock.
 */
package com.tencent.smtt.util.tbus;

import java.util.ArrayList;
import java.util.List;

/**
 * Several observers under one message: each is notified, in the order they were added.
 */
public class JNIBusBroadcastObserver implements JNIObserver {
    private final List<JNIObserver> mObservers = new ArrayList<JNIObserver>();

    public JNIBusBroadcastObserver(JNIObserver first) {
        mObservers.add(first);
    }

    public synchronized void append(JNIObserver observer) {
        mObservers.add(observer);
    }

    public synchronized void remove(JNIObserver observer) {
        mObservers.remove(observer);
    }

    public void notify(JNIBus bus, String msg, Object obj) {
        List<JNIObserver> observers;
        synchronized (this) {
            // Observers are called on a copy taken under the lock, so one may append or remove
            // during delivery; such a change applies from the next message on.
            observers = new ArrayList<JNIObserver>(mObservers);
        }
        for (JNIObserver observer : observers) {
            observer.notify(bus, msg, obj);
        }
    }
}
