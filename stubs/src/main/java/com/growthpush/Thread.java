// Stand-in of the push SDK's worker thread (not the SDK): a plain thread.
package com.growthpush;

public class Thread extends java.lang.Thread {
    public Thread(Runnable runnable) {
        super(runnable);
    }
}
