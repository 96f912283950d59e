package com.tencent.smtt.util.tbus;

/**
 * Receives the messages posted on a JNIBus under the name it was registered for.
 */
public interface JNIObserver {
    void notify(JNIBus bus, String msg, Object obj);
}
