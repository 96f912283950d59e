/*
 * Holds the outcome of one connection attempt: either a connected socket or the IOException it
 * failed with. It also carries DNS, connect and caller-wait times and a use counter. Each public
 * constructor sets exactly one of socket or exception and leaves the other null.
 */
package com.tencent.smtt.net.http;

import java.io.IOException;
import java.net.Socket;

class SocketBundle {

    private Socket mSocket;
    private IOException mException;
    private int mDnsTime;
    private int mConnectTime;
    private int mCallerWaitTime;
    private int mUseCount;

    /**
     * Both public constructors call this first, so the only field that differs between them is the
     * one they pass in.
     */
    private SocketBundle() {
        mSocket = null;
        mException = null;
        mDnsTime = 0;
        mConnectTime = 0;
        mCallerWaitTime = 0;
        mUseCount = 0;
    }

    public SocketBundle(IOException e) {
        this();
        mException = e;
    }

    public SocketBundle(Socket socket) {
        this();
        mSocket = socket;
    }

    /**
     * This depends only on the exception, so a bundle built from a socket never reports an error.
     */
    public boolean hasError() {
        if (mException != null) {
            return true;
        }
        return false;
    }

    public Socket getSocket() {
        return mSocket;
    }

    public IOException getIOException() {
        return mException;
    }

    public void setDnsTime(int time) {
        mDnsTime = time;
    }

    public void setConnectTime(int time) {
        mConnectTime = time;
    }

    public void setCallerWaitTime(int time) {
        mCallerWaitTime = time;
    }

    public int getDnsTime() {
        return mDnsTime;
    }

    public int getConnectTime() {
        return mConnectTime;
    }

    public int getCallerWaitTime() {
        return mCallerWaitTime;
    }

    /**
     * The count starts at 0 and only grows; this class has no reset.
     */
    public void increaseUseCount() {
        mUseCount++;
    }

    public int getUseCount() {
        return mUseCount;
    }
}
